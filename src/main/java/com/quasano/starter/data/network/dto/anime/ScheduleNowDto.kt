/*
 * Serializable schedule split into today, tomorrow and yesterday lists; each absent key decodes as
 * an empty list.
 */
package com.quasano.starter.data.network.dto.anime

import kotlinx.serialization.Serializable

@Serializable
data class ScheduleNowDto(
    val today: List<ReleaseInScheduleDto> = emptyList(),
    val tomorrow: List<ReleaseInScheduleDto> = emptyList(),
    val yesterday: List<ReleaseInScheduleDto> = emptyList()
)
