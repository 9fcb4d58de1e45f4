package com.quasano.starter.ui.screens

/**
 * Play hands title, episode and seek position to onPlay; Message suspends while its snackbar
 * shows.
 */
internal suspend fun handleHistoryEvent(
    event: com.quasano.starter.ui.vm.HistoryEvent,
    onPlay: (title: String, episodeId: String, seekMs: Long) -> Unit,
    snackbar: androidx.compose.material3.SnackbarHostState
) {
    when (event) {
        is com.quasano.starter.ui.vm.HistoryEvent.Play -> onPlay(event.title, event.episodeId, event.seekMs)
        is com.quasano.starter.ui.vm.HistoryEvent.Message -> snackbar.showSnackbar(event.text)
    }
}
