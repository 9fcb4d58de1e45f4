/*
 * Maps FavoritesScreen's callbacks onto the held NavHostController when invoked as a destination.
 * The animation scope and back-stack entry it receives go unused.
 */
package com.quasano.starter

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.quasano.starter.ui.screens.FavoritesScreen

/** Favourites: back pops this entry, a title opens its page. */
internal class FavoritesDestination(
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: androidx.compose.animation.AnimatedContentScope,
        entry: androidx.navigation.NavBackStackEntry,
    ) {
        FavoritesScreen(
            onBack = { nav.popBackStack() },
            onTitleClick = { idOrAlias -> nav.navigate(Routes.title(idOrAlias)) },
        )
    }
}
