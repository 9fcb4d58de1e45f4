package com.quasano.starter.data.network.dto.anime

import kotlinx.serialization.Serializable

/**
 * Обёртка расписания: сам релиз + сведения о выпуске новых эпизодов.
 */
@Serializable
data class ReleaseInScheduleDto(
    val release: ReleaseDto? = null,
    val full_season_is_released: Boolean? = null,
    val published_release_episode: ReleaseEpisodeDto? = null,
    val next_release_episode_number: Int? = null,
)
