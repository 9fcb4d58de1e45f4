/*
 * Describes one release as kotlinx.serialization decodes it from JSON; season and type are decoded
 * by ValueDescOrStringSerializer instead of the generated serializer.
 */
package com.quasano.starter.data.network.dto.anime

import com.quasano.starter.data.network.dto.anime.serialization.ValueDescOrStringSerializer
import kotlinx.serialization.Serializable

/**
 * Only id is required; every other property defaults to null, so a missing key decodes as null
 * rather than failing, and snake_case names map to the JSON keys unchanged.
 */
@Serializable
data class ReleaseDto(
    val id: Long,
    val name: ReleaseNameDto? = null,
    val alias: String? = null,
    val year: Int? = null,
    @Serializable(with = ValueDescOrStringSerializer::class)
    val season: ValueDescDto? = null,
    @Serializable(with = ValueDescOrStringSerializer::class)
    val type: ValueDescDto? = null,
    val description: String? = null,
    val is_ongoing: Boolean? = null,
    val episodes_total: Int? = null,
    val publish_day: PublishDayDto? = null,
    val poster: ImageWithOptimizedDto? = null,
    val genres: List<GenreDto>? = null,
    val episodes: List<ReleaseEpisodeDto>? = null,
    val updated_at: String? = null,
)
