/*
 * Rebuilds the player's parameters from the entry's arguments and shows the player screen, with
 * back popping the stack.
 */
package com.quasano.starter

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.quasano.starter.ui.screens.PlayerScreen

internal class PlayerDestination(
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: androidx.compose.animation.AnimatedContentScope,
        entry: androidx.navigation.NavBackStackEntry,
    ) {
        val title = entry.arguments?.getString("title").orEmpty()
        // A missing or blank title, such as null or "  ", shows a fixed fallback label instead.
        val displayTitle = if (title.isBlank()) "Просмотр" else title
        val episodeId = entry.arguments?.getString("episodeId").orEmpty()
        // Bundle.getLong already returns 0 for an absent key, so playback starts at 0 ms whether
        // the key or the whole bundle is missing.
        val seekMs = entry.arguments?.getLong("seekMs") ?: 0L
        val onBack: () -> Unit = { nav.popBackStack() }
        PlayerScreen(
            title = displayTitle,
            episodeId = episodeId,
            seekToMs = seekMs,
            onBack = onBack,
        )
    }
}
