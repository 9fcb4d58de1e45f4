/*
 * Decodes a list of releases under "data"; a missing field becomes an empty list.
 */
package com.quasano.starter.data.network.dto.accounts.favorites

import com.quasano.starter.data.network.dto.anime.ReleaseDto
import kotlinx.serialization.Serializable

@Serializable
data class FavoritesReleasesResponseDto(
    val data: List<ReleaseDto> = emptyList(),
)
