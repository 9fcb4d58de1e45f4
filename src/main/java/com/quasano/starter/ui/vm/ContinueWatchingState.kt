/*
 * Immutable continue-watching state, starting unauthenticated, idle, without error and empty.
 */
package com.quasano.starter.ui.vm

import com.quasano.starter.domain.model.HistoryEntry

data class ContinueWatchingState(
    val isAuthed: Boolean = false,
    val isLoading: Boolean = false,
    val error: String? = null,
    val items: List<HistoryEntry> = emptyList()
)
