/*
 * Dispatches one history event. Play passes title, episode id and seek position to onPlay, and
 * Message shows its text in a snackbar, suspending until the snackbar closes.
 */
package com.quasano.starter.ui.screens

import androidx.compose.material3.SnackbarHostState
import com.quasano.starter.ui.vm.HistoryEvent

internal suspend fun handleHistoryEvent(
    event: HistoryEvent,
    onPlay: (title: String, episodeId: String, seekMs: Long) -> Unit,
    snackbar: SnackbarHostState
) {
    when (event) {
        is HistoryEvent.Play -> onPlay(event.title, event.episodeId, event.seekMs)
        is HistoryEvent.Message -> snackbar.showSnackbar(event.text)
    }
}
