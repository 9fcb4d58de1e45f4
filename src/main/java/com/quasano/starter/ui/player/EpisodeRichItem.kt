/*
 * One row of the episode sheet, built from an episode and three independent flags. The flags
 * become a single mark line, and the row is tinted when it is the current episode.
 */
package com.quasano.starter.ui.player

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.quasano.starter.domain.model.ReleaseEpisode

/** A row of the player's episode sheet: the episode with its current / watched / started mark. */
@Composable
fun EpisodeRichItem(
    episode: ReleaseEpisode,
    isCurrent: Boolean,
    isWatched: Boolean,
    isInProgress: Boolean,
    onClick: () -> Unit,
) {
    // Flags combine. Current and started gives "Сейчас • Начато". No flags gives an empty string,
    // so the second line is skipped.
    val mark = listOfNotNull(
        "Сейчас".takeIf { isCurrent },
        "Просмотрено".takeIf { isWatched },
        "Начато".takeIf { isInProgress },
    ).joinToString(" • ")
    Column(
        Modifier
            .fillMaxWidth()
            .background(if (isCurrent) MaterialTheme.colorScheme.secondaryContainer else MaterialTheme.colorScheme.surface)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
    ) {
        // A missing ordinal shows as "?", e.g. "Эпизод ? · Title".
        Text("Эпизод ${episode.ordinal ?: "?"} · ${episode.title}", style = MaterialTheme.typography.bodyLarge)
        if (mark.isNotEmpty()) Text(mark, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
    }
}
