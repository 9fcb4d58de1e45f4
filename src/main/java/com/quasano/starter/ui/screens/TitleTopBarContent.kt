/*
 * Feeds the title top bar with favorite flags read from the shared state and a toggle that calls
 * the view model.
 */
package com.quasano.starter.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.quasano.starter.ui.vm.TitleState
import com.quasano.starter.ui.vm.TitleVm

internal class TitleTopBarContent(
    private val onBack: () -> Unit,
    private val vm: TitleVm,
    private val state: State<TitleState>
) {
    @Composable
    operator fun invoke() {
        val onBack = onBack
        val isFavorite = state.value.isFavorite
        val isFavoriteBusy = state.value.isFavoriteBusy
        // Favorites need a numeric release id
        val favoriteReady = state.value.release?.id?.toLongOrNull() != null
        // Remembered per view model, so the bar gets a stable callback.
        val onToggle = remember(vm) { vm::toggleFavorite }
        TitleTopBar(
            onBack = onBack,
            isFavorite = isFavorite,
            isFavoriteBusy = isFavoriteBusy,
            favoriteReady = favoriteReady,
            onToggleFavorite = onToggle
        )
    }
}
