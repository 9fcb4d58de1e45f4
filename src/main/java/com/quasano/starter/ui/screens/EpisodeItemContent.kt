/*
 * Renders one episode row: it looks up the episode's timecode by id, derives its watched state and
 * resume position, and hands EpisodeCard two remembered click actions.
 */
package com.quasano.starter.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.quasano.starter.data.network.dto.accounts.views.TimecodeTupleDto
import com.quasano.starter.domain.model.Release
import com.quasano.starter.domain.model.ReleaseEpisode
import com.quasano.starter.ui.vm.PlayerVm

@Composable
internal fun LazyItemScope.TitleScreenEpisodeItem(
    orderedEpisodes: List<ReleaseEpisode>,
    release: Release,
    onPlay: (String, String, Long) -> Unit,
    playerVm: PlayerVm,
    timecodes: State<Map<String, TimecodeTupleDto>>,
    index: Int,
) {
    val ep = orderedEpisodes[index]
    // With no timecode, the episode counts as unwatched with zero seconds played.
    val tc = timecodes.value[ep.id]
    val watched = tc?.isWatched == true
    val sec = tc?.timeSec ?: 0.0
    // Resume only unwatched episodes that are past the first 5 seconds
    val start = if (watched) 0L else if (sec > 5) (sec * 1000).toLong() else 0L
    EpisodeCard(
        ep,
        watched,
        sec,
        remember(release, onPlay, ep, start) {
            PlayEpisodeAction(
                release = release,
                onPlay = onPlay,
                ep = ep,
                seekMs = start
            )
        },
        remember(playerVm, ep, watched) {
            ToggleWatchedAction(
                playerVm = playerVm,
                ep = ep,
                isWatched = watched
            )
        },
        Modifier.padding(horizontal = 16.dp)
    )
}
