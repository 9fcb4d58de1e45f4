/*
 * Builds the app's root screen: a Scaffold whose bottom bar follows the current back-stack route,
 * with the navigation content inside a SharedTransitionLayout. The controller is created once and
 * its current entry is observed as state, so every navigation recomposes the bar. Tab taps
 * navigate with state saving and restoring. The graph itself comes from
 * AppNavSharedTransitionContent, which gets the controller and is run in the shared-transition
 * scope.
 */
package com.quasano.starter

import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController

/**
 * List order is tab order. A route is matched by plain string equality, both to decide whether the
 * bar shows and which tab is selected.
 */
private val BOTTOM_ITEMS = listOf(
    BottomItem(Routes.UPDATES, "Главная", BottomItemIcons.updates),
    BottomItem(Routes.SEARCH, "Поиск", BottomItemIcons.search),
    BottomItem(Routes.COLLECTIONS, "Каталог", BottomItemIcons.collections),
    BottomItem(Routes.PROFILE, "Профиль", BottomItemIcons.profile),
)

/** The app: the navigation graph with a bottom bar over the four top-level screens. */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun AppNav() {
    val navController = rememberNavController()
    // This is null before the graph has a current entry, so the route is null and the bar stays
    // hidden.
    val backStackEntry by navController.currentBackStackEntryAsState()
    val route = backStackEntry?.destination?.route
    Scaffold(
        bottomBar = {
            // The bar shows on the top-level screens only; titles, the player and the rest get
            // the whole screen.
            if (BOTTOM_ITEMS.any { it.route == route }) {
                NavigationBar {
                    BOTTOM_ITEMS.forEach { item ->
                        NavigationBarItem(
                            selected = route == item.route,
                            onClick = {
                                // Switching tabs keeps one copy of each and restores its state.
                                navController.navigate(item.route) {
                                    // Popping to the start destination with saveState keeps the
                                    // back stack one tab deep and stores the popped tab's state
                                    // for restoreState.
                                    popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                                    launchSingleTop = true
                                    restoreState = true
                                }
                            },
                            icon = item.icon,
                            label = { Text(item.label) },
                        )
                    }
                }
            }
        },
    ) { pad ->
        SharedTransitionLayout(Modifier.padding(pad)) {
            // The returned content is invoked with this SharedTransitionScope so destinations can
            // share elements; the Scaffold padding keeps it clear of the bar.
            AppNavSharedTransitionContent(navController)(this)
        }
    }
}
