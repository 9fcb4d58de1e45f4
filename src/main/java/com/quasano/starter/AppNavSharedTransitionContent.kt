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
        // startDestination must equal one of the route strings declared below.
        NavHost(
            navController = navController,
            startDestination = "updates",
        ) {
            composable("updates") { UpdatesDestination(navController, scope)(this, it) }
            // The path segment idOrAlias is required, while id and poster are query arguments
            // marked nullable, so a link that leaves them out still matches and they arrive as
            // null.
            composable(
                "title/{idOrAlias}?id={id}&poster={poster}",
                arguments = listOf(
                    navArgument("idOrAlias") { type = NavType.StringType },
                    navArgument("id") { type = NavType.StringType; nullable = true },
                    navArgument("poster") { type = NavType.StringType; nullable = true },
                ),
            ) { TitleDestination(navController, scope)(this, it) }
            composable("search") { SearchDestination(navController)(this, it) }
            composable("collections") { CollectionsDestination(navController, scope)(this, it) }
            composable("franchise/{id}") { entry ->
                val id = entry.arguments?.getString("id").orEmpty()
                FranchiseScreen(
                    collectionId = id,
                    onBack = { navController.popBackStack() },
                    onOpenTitle = { alias -> navController.navigate(Routes.title(alias)) },
                )
            }
            // These navigate calls use literal route strings that must match the routes declared
            // in this graph exactly.
            composable("profile") {
                ProfileScreen(
                    onOpenLibrary = { navController.navigate("library") },
                    onOpenFavorites = { navController.navigate("favorites") },
                    onOpenHistory = { navController.navigate("history") },
                )
            }
            composable("favorites") { FavoritesDestination(navController)(this, it) }
            composable("history") { HistoryDestination(navController)(this, it) }
            composable("library") { LibraryDestination(navController)(this, it) }
            // Every player argument has a default, so a bare "player" route matches. title and
            // episodeId take their String type from the empty-string defaults, and seekMs is 0
            // when absent.
            composable(
                "player?title={title}&episodeId={episodeId}&seekMs={seekMs}",
                arguments = listOf(
                    navArgument("title") { defaultValue = "" },
                    navArgument("episodeId") { defaultValue = "" },
                    navArgument("seekMs") { type = NavType.LongType; defaultValue = 0L },
                ),
            ) { PlayerDestination(navController)(this, it) }
        }
    }
}
