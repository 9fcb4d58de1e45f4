/*
 * Shows the search screen with one handler, which turns a chosen result's id or alias into a title
 * route and pushes it onto the controller.
 */
package com.quasano.starter

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.quasano.starter.ui.screens.SearchScreen

internal class SearchDestination(
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: androidx.compose.animation.AnimatedContentScope,
        entry: androidx.navigation.NavBackStackEntry,
    ) {
        val onTitleClick: (String) -> Unit = { idOrAlias -> nav.navigate(Routes.title(idOrAlias)) }
        SearchScreen(
            onOpenTitle = onTitleClick,
        )
    }
}
