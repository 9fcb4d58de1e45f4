/*
 * Connects the collections screen to navigation. Each call builds handlers that turn a chosen
 * title or franchise into a route and push it onto the controller, then renders the screen. The
 * shared transition scope given at construction and the animated scope given per call are passed
 * through so the screen can run shared-element animations.
 */
package com.quasano.starter

import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.quasano.starter.ui.screens.CollectionsScreen

@OptIn(ExperimentalSharedTransitionApi::class)
internal class CollectionsDestination(
    private val nav: NavHostController,
    private val sharedTransitionScope: SharedTransitionScope,
) {
    @Composable
    operator fun invoke(
        scope: androidx.compose.animation.AnimatedContentScope,
        entry: androidx.navigation.NavBackStackEntry,
    ) {
        // Unlike the search, history and library handlers, this one passes the optional id and
        // poster along with the alias.
        val onTitleClick: (String, String?, String?) -> Unit = { idOrAlias, id, poster ->
            nav.navigate(Routes.title(idOrAlias, id, poster))
        }
        val onFranchiseClick: (String) -> Unit = { franchiseId -> nav.navigate(Routes.franchise(franchiseId)) }
        CollectionsScreen(
            onOpenTitle = onTitleClick,
            onOpenFranchise = onFranchiseClick,
            sharedTransitionScope = sharedTransitionScope,
            animatedVisibilityScope = scope,
        )
    }
}
