/*
 * Links an optional entry id to an optional release, each null when the JSON omits it.
 */
package com.quasano.starter.data.network.dto.franchise

import com.quasano.starter.data.network.dto.anime.ReleaseDto
import kotlinx.serialization.Serializable

@Serializable
data class FranchiseReleaseDto(
    val id: String? = null,
    val release: ReleaseDto? = null,
)
