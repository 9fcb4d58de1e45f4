/*
 * Declares a kotlinx.serialization model of an episode that nests its release; every field is
 * nullable with a null default, so a missing key decodes to null instead of failing.
 */
package com.quasano.starter.data.network.dto.accounts.views

import com.quasano.starter.data.network.dto.anime.ImageWithOptimizedDto
import com.quasano.starter.data.network.dto.anime.ReleaseDto
import com.quasano.starter.data.network.dto.anime.serialization.NameStringOrObjectSerializer
import kotlinx.serialization.Serializable

/**
 * Only name uses a custom serializer, NameStringOrObjectSerializer; the other fields use default
 * serializers for their declared types.
 */
@Serializable
data class ReleaseEpisodeWithReleaseDto(
    val id: String? = null,
    val ordinal: Double? = null,
    @Serializable(with = NameStringOrObjectSerializer::class)
    val name: String? = null,
    val preview: ImageWithOptimizedDto? = null,
    val duration: Double? = null,
    val hls_480: String? = null,
    val hls_720: String? = null,
    val hls_1080: String? = null,
    val updated_at: String? = null,
    val release: ReleaseDto? = null,
)
