/*
 * Holds one release episode decoded from JSON by kotlinx.serialization, with a custom serializer
 * for its name.
 */
package com.quasano.starter.data.network.dto.anime

import com.quasano.starter.data.network.dto.anime.serialization.NameStringOrObjectSerializer
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so keys missing from the JSON decode as null instead of
 * failing.
 */
@Serializable
data class ReleaseEpisodeDto(
    val id: String? = null,
    val ordinal: Double? = null,
    @Serializable(with = NameStringOrObjectSerializer::class)
    val name: String? = null,
    val preview: ImageWithOptimizedDto? = null,
    val duration: Double? = null,
    val opening: EpisodeSkipDto? = null,
    val ending: EpisodeSkipDto? = null,
    val hls_480: String? = null,
    val hls_720: String? = null,
    val hls_1080: String? = null,
    val updated_at: String? = null
)
