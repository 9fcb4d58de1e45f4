/*
 * Renders the history screen with handlers that pop back, open a title by id or alias, or start
 * the player at an episode.
 */
package com.quasano.starter

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.quasano.starter.ui.screens.HistoryScreen

internal class HistoryDestination(
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: androidx.compose.animation.AnimatedContentScope,
        entry: androidx.navigation.NavBackStackEntry,
    ) {
        val onBack: () -> Unit = { nav.popBackStack() }
        val onTitleClick: (String) -> Unit = { idOrAlias -> nav.navigate(Routes.title(idOrAlias)) }
        // The millisecond offset travels in the player route, and PlayerDestination hands it to
        // PlayerScreen as seekToMs.
        val onPlay: (String, String, Long) -> Unit = { title, episodeId, seekMs ->
            nav.navigate(Routes.player(title, episodeId, seekMs))
        }
        HistoryScreen(
            onBack = onBack,
            onTitleClick = onTitleClick,
            onPlay = onPlay,
        )
    }
}
