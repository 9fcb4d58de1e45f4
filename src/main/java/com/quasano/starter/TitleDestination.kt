/*
 * Rebuilds the title screen from its entry's arguments: a required idOrAlias and an optional id
 * and poster. It also supplies handlers for going back, starting playback and opening another
 * title. Both animation scopes are passed through so shared elements can animate between screens.
 */
package com.quasano.starter

import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.quasano.starter.ui.screens.TitleScreen

@OptIn(ExperimentalSharedTransitionApi::class)
internal class TitleDestination(
    private val nav: NavHostController,
    private val sharedTransitionScope: SharedTransitionScope,
) {
    @Composable
    operator fun invoke(
        scope: androidx.compose.animation.AnimatedContentScope,
        entry: androidx.navigation.NavBackStackEntry,
    ) {
        // A missing idOrAlias becomes an empty string, while id and poster stay null when absent.
        val idOrAlias = entry.arguments?.getString("idOrAlias").orEmpty()
        val id = entry.arguments?.getString("id")
        val poster = entry.arguments?.getString("poster")
        val onBack: () -> Unit = { nav.popBackStack() }
        val onPlay: (String, String, Long) -> Unit = { title, episodeId, seekMs ->
            nav.navigate(Routes.player(title, episodeId, seekMs))
        }
        // launchSingleTop tells the controller not to push a second copy of a destination that is
        // already on top of the back stack.
        val onTitleClick: (String) -> Unit = { nextIdOrAlias ->
            nav.navigate(Routes.title(nextIdOrAlias)) {
                launchSingleTop = true
            }
        }
        TitleScreen(
            idOrAlias = idOrAlias,
            id = id,
            poster = poster,
            onBack = onBack,
            onPlay = onPlay,
            onTitleClick = onTitleClick,
            sharedTransitionScope = sharedTransitionScope,
            animatedVisibilityScope = scope,
        )
    }
}
