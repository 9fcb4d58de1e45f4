/*
 * Shows the toggle icon for an episode card, picked once from the watched flag given at
 * construction and tinted with the theme's onSurfaceVariant colour.
 */
package com.quasano.starter.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Replay
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

class EpisodeCardToggleIcon(
    private val isWatched: Boolean
) {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = if (isWatched) Icons.Rounded.Replay else Icons.Rounded.Check,
            contentDescription = "Toggle",
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
