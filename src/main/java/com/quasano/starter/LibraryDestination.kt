/*
 * Renders the library screen, wiring back to a pop of the controller's back stack and a title
 * click to that title's route.
 */
package com.quasano.starter

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.quasano.starter.ui.screens.LibraryScreen

internal class LibraryDestination(
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: androidx.compose.animation.AnimatedContentScope,
        entry: androidx.navigation.NavBackStackEntry,
    ) {
        // popBackStack reports whether anything was popped, but this lambda returns Unit, so that
        // result is dropped.
        val onBack: () -> Unit = { nav.popBackStack() }
        val onTitleClick: (String) -> Unit = { idOrAlias -> nav.navigate(Routes.title(idOrAlias)) }
        LibraryScreen(
            onBack = onBack,
            onTitleClick = onTitleClick,
        )
    }
}
