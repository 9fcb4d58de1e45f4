/*
 * Serializable releases list body; an absent data key decodes as empty, an absent meta as null.
 */
package com.quasano.starter.data.network.dto.anime

import kotlinx.serialization.Serializable

@Serializable
data class ReleasesListResponseDto(
    val data: List<ReleaseDto> = emptyList(),
    val meta: MetaDto? = null
)
