/*
 * Shows the episode list header, padded 16 dp horizontally like the episode rows.
 */
package com.quasano.starter.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.quasano.starter.domain.model.ReleaseEpisode

@Composable
internal fun LazyItemScope.TitleScreenEpisodesHeader(
    orderedEpisodes: List<ReleaseEpisode>,
) {
    // The count is the list size, so an empty list still shows the header with 0.
    Text(
        text = "Эпизоды (${orderedEpisodes.size})",
        modifier = Modifier.padding(horizontal = 16.dp),
        style = MaterialTheme.typography.titleMedium
    )
}
