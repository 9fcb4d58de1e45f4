/*
 * Renders one row of the history list. Invoked with a lazy item index, it reads that entry from
 * the current history state and gives HistoryItem two remembered callbacks. One opens the entry's
 * title by its releaseIdOrAlias, and the other calls continueWatching on the HistoryVm with that
 * entry.
 */
package com.quasano.starter.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.quasano.starter.ui.vm.HistoryUiState
import com.quasano.starter.ui.vm.HistoryVm

internal class HistoryEntryItem(
    private val onOpenTitle: (String) -> Unit,
    private val vm: HistoryVm,
    private val state: State<HistoryUiState>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Reading state.value during composition re-runs this row whenever the history state
        // changes.
        val entry = state.value.items[index]
        // Callbacks are kept per entry so the item is not recomposed needlessly
        val onOpen: () -> Unit =
            remember(onOpenTitle, entry) {
                { onOpenTitle(entry.releaseIdOrAlias) }
            }
        val onContinue: () -> Unit =
            remember(vm, entry) {
                { vm.continueWatching(entry) }
            }
        HistoryItem(entry, onOpen, onContinue)
    }
}
