/*
 * Turns a title screen event into UI feedback: a message event shows its text as a snackbar.
 */
package com.quasano.starter.ui.screens

import androidx.compose.material3.SnackbarHostState

import com.quasano.starter.ui.vm.TitleEvent

internal suspend fun showTitleEvent(
    event: TitleEvent,
    snackbarHostState: SnackbarHostState
) = when (event) {
    is TitleEvent.Message -> {
        snackbarHostState.showSnackbar(event.text)
        Unit
    }
}
