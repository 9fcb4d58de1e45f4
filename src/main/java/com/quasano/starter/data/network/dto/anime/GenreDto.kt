/*
 * Holds a genre's optional id, name and preview image; the name is decoded through
 * NameStringOrObjectSerializer.
 */
package com.quasano.starter.data.network.dto.anime

import com.quasano.starter.data.network.dto.anime.serialization.NameStringOrObjectSerializer
import kotlinx.serialization.Serializable

@Serializable
data class GenreDto(
    val id: Long? = null,
    @Serializable(with = NameStringOrObjectSerializer::class)
    val name: String? = null,
    val preview: ImageWithOptimizedDto? = null
)
