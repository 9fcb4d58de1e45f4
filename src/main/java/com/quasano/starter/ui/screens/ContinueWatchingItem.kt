/*
 * Composables for continue-watching content: one draws a single fixed-width card for a list index,
 * and the other passes the whole continue-watching state to the section and wires the view model's
 * open and retry actions.
 */
package com.quasano.starter.ui.screens

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.quasano.starter.domain.model.HistoryEntry
import com.quasano.starter.ui.vm.ContinueWatchingState
import com.quasano.starter.ui.vm.UpdatesVm

@Composable
internal fun LazyItemScope.ContinueWatchingItem(
    items: List<HistoryEntry>,
    onContinue: (HistoryEntry) -> Unit,
    index: Int,
) {
    // The index must be within the bounds of items; the entry is captured so a click reports that
    // same entry.
    val e = items[index]
    ContinueWatchingCard(entry = e, onClick = { onContinue(e) }, modifier = Modifier.width(260.dp))
}

@Composable
internal fun ContinueWatchingItem(
  continueWatching: State<ContinueWatchingState>,
  vm: UpdatesVm,
) {
  ContinueWatchingSection(
      isAuthorized = continueWatching.value.isAuthed,
      isLoading = continueWatching.value.isLoading,
      error = continueWatching.value.error,
      history = continueWatching.value.items,
      onOpenEntry = vm::continueWatching,
      onRetry = vm::refreshContinueWatching,
  )
}
