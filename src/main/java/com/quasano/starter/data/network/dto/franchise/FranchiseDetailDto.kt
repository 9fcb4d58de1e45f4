/*
 * Serializable franchise detail that maps snake_case JSON keys onto properties and holds an
 * optional image and a list of release entries.
 */
package com.quasano.starter.data.network.dto.franchise

import com.quasano.starter.data.network.dto.anime.ImageWithOptimizedDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id and name must be present; missing optional keys decode as null, and a missing release
 * list decodes as empty.
 */
@Serializable
data class FranchiseDetailDto(
    val id: String,
    val name: String,
    @SerialName("name_english") val nameEnglish: String? = null,
    val image: ImageWithOptimizedDto? = null,
    @SerialName("total_releases") val totalReleases: Int? = null,
    @SerialName("franchise_releases") val franchiseReleases: List<FranchiseReleaseDto> = emptyList(),
)
