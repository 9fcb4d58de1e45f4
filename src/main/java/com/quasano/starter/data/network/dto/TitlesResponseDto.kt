/*
 * Serializable paged title list; an absent list becomes empty, absent pagination null.
 */
package com.quasano.starter.data.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class TitlesResponseDto(
    val list: List<TitleShortDto> = emptyList(),
    val pagination: PaginationDto? = null,
)
