/*
 * Builds the app's navigation graph from a stored NavHostController, starting at the updates
 * route. When invoked with a SharedTransitionScope, it registers a composable for every route.
 * Most routes hand off to destination objects built from the controller, plus the scope for
 * updates, title and collections. Franchise and profile screens are wired inline. Navigation
 * happens through lambdas that call navigate or popBackStack on the same shared controller.
 */
package com.quasano.starter

import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.quasano.starter.ui.screens.FranchiseScreen
import com.quasano.starter.ui.screens.ProfileScreen

@OptIn(ExperimentalSharedTransitionApi::class)
internal class AppNavSharedTransitionContent(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: SharedTransitionScope) {
        NavHost(
            navController = navController,
            startDestination = Routes.UPDATES,
        ) {
            // Each destination object is built here, then called with the AnimatedContentScope
            // receiver (this) and the current back stack entry.
            composable(Routes.UPDATES) { UpdatesDestination(navController, scope)(this, it) }
            // Only idOrAlias is required, so a title can open from an alias alone, as the
            // franchise screen does through Routes.title(alias).
            composable(
                Routes.TITLE,
                arguments = listOf(
                    navArgument("idOrAlias") { type = NavType.StringType },
                    navArgument("id") { type = NavType.StringType; nullable = true },
                    navArgument("poster") { type = NavType.StringType; nullable = true },
                ),
            ) { TitleDestination(navController, scope)(this, it) }
            composable(Routes.SEARCH) { SearchDestination(navController)(this, it) }
            composable(Routes.COLLECTIONS) { CollectionsDestination(navController, scope)(this, it) }
            composable(Routes.FRANCHISE) { entry ->
                val id = entry.arguments?.getString("id").orEmpty()
                FranchiseScreen(
                    collectionId = id,
                    onBack = { navController.popBackStack() },
                    onOpenTitle = { alias -> navController.navigate(Routes.title(alias)) },
                )
            }
            // The profile screen only pushes library, favorites or history onto the back stack.
            composable(Routes.PROFILE) {
                ProfileScreen(
                    onOpenLibrary = { navController.navigate(Routes.LIBRARY) },
                    onOpenFavorites = { navController.navigate(Routes.FAVORITES) },
                    onOpenHistory = { navController.navigate(Routes.HISTORY) },
                )
            }
            composable(Routes.FAVORITES) { FavoritesDestination(navController)(this, it) }
            composable(Routes.HISTORY) { HistoryDestination(navController)(this, it) }
            composable(Routes.LIBRARY) { LibraryDestination(navController)(this, it) }
            // Omitted player arguments resolve to their defaults: empty strings for title and
            // episodeId, and 0L for seekMs.
            composable(
                Routes.PLAYER,
                arguments = listOf(
                    navArgument("title") { defaultValue = "" },
                    navArgument("episodeId") { defaultValue = "" },
                    navArgument("seekMs") { type = NavType.LongType; defaultValue = 0L },
                ),
            ) { PlayerDestination(navController)(this, it) }
        }
    }
}
