/*
 * Deserializable franchise record; snake_case JSON keys map to camelCase properties through
 * SerialName.
 */
package com.quasano.starter.data.network.dto.franchise

import com.quasano.starter.data.network.dto.anime.ImageWithOptimizedDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails without id or name, while omitted optional fields become null.
 */
@Serializable
data class FranchiseDto(
    val id: String,
    val name: String,
    @SerialName("name_english") val nameEnglish: String? = null,
    val image: ImageWithOptimizedDto? = null,
    @SerialName("total_releases") val totalReleases: Int? = null,
)
