/*
 * Wraps history entries under data; an absent key yields an empty list.
 */
package com.quasano.starter.data.network.dto.accounts.views

import kotlinx.serialization.Serializable

@Serializable
data class ViewsHistoryResponseDto(
    val data: List<ViewHistoryItemDto> = emptyList()
)
