package com.quasano.starter.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.quasano.starter.ui.vm.ContinueWatchingState
import com.quasano.starter.ui.vm.UpdatesVm

@Composable
internal fun ContinueWatchingItem(
  continueWatching: State<ContinueWatchingState>,
  vm: UpdatesVm,
) {
  // Reading continueWatching.value here subscribes this item, so any change to the state
  // recomposes the whole section.
  ContinueWatchingSection(
      isAuthed = continueWatching.value.isAuthed,
      isLoading = continueWatching.value.isLoading,
      error = continueWatching.value.error,
      items = continueWatching.value.items,
      onOpenTitle = vm::continueWatching,
      onRefresh = vm::refreshContinueWatching,
  )
}
