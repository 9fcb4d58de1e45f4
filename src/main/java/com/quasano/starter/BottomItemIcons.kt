/*
 * Holds four ready-made composable lambdas, each drawing one outlined Material icon, typed to
 * match BottomItem's icon slot so a bottom bar entry can take one directly.
 */
package com.quasano.starter

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CollectionsBookmark
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/** Иконки пунктов навигации. */
object BottomItemIcons {

    /**
     * A null contentDescription makes accessibility services skip this icon, and the same holds
     * for the other three.
     */
    internal val updates: @Composable () -> Unit = {
        Icon(Icons.Outlined.Home, contentDescription = null)
    }

    internal val search: @Composable () -> Unit = {
        Icon(Icons.Outlined.Search, contentDescription = null)
    }

    internal val collections: @Composable () -> Unit = {
        Icon(Icons.Outlined.CollectionsBookmark, contentDescription = null)
    }

    internal val profile: @Composable () -> Unit = {
        Icon(Icons.Outlined.Person, contentDescription = null)
    }
}
