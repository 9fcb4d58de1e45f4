/*
 * Screen state for view history: loading flag, optional error text and the loaded entries.
 */
package com.quasano.starter.ui.vm

import com.quasano.starter.domain.model.HistoryEntry

data class HistoryUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val items: List<HistoryEntry> = emptyList(),
)
