/*
 * Renders one episode row of a lazy list by looking up the episode at the given index, deriving
 * its current, watched and in-progress flags from the held ids, and passing them to
 * EpisodeRichItem.
 */
package com.quasano.starter.ui.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.quasano.starter.domain.model.ReleaseEpisode

class EpisodeItemContent(
    private val items: List<ReleaseEpisode>,
    private val currentEpisodeId: String,
    private val watchedEpisodeIds: Set<String>,
    private val inProgressEpisodeIds: Set<String>,
    private val onPick: (ReleaseEpisode) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException.
        val episode = items[index]
        val isCurrent = episode.id == currentEpisodeId
        val isWatched = episode.id in watchedEpisodeIds
        // A watched episode is never shown as in progress.
        val isInProgress = !isWatched && episode.id in inProgressEpisodeIds
        EpisodeRichItem(
            episode = episode,
            isCurrent = isCurrent,
            isWatched = isWatched,
            isInProgress = isInProgress,
            onClick = { onPick(episode) },
        )
    }
}
