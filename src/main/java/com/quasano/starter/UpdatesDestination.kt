package com.quasano.starter

import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.quasano.starter.ui.screens.UpdatesScreen

/**
 * Home: a release opens its title page (id and poster ride along for the shared poster), continue
 * watching opens the player at its position.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
internal class UpdatesDestination(
    private val nav: NavHostController,
    private val sharedTransitionScope: SharedTransitionScope,
) {
    @Composable
    operator fun invoke(
        scope: androidx.compose.animation.AnimatedContentScope,
        entry: androidx.navigation.NavBackStackEntry,
    ) {
        UpdatesScreen(
            onOpenTitle = { idOrAlias, id, poster -> nav.navigate(Routes.title(idOrAlias, id, poster)) },
            onPlay = { title, episodeId, seekMs -> nav.navigate(Routes.player(title, episodeId, seekMs)) },
            sharedTransitionScope = sharedTransitionScope,
            animatedVisibilityScope = scope,
        )
    }
}
