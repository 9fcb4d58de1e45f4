/*
 * Bridges ExoPlayer events into Compose state and the view models. Playing and buffering flags go
 * to UI state, and playWhenReady changes go to the playback view model. The end of an episode
 * saves it as watched and advances to the next one, while errors set an error text and go to crash
 * reporting with context keys.
 */
package com.quasano.starter.ui.screens

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.quasano.starter.domain.model.ReleaseEpisode
import com.quasano.starter.ui.vm.PlayerPlaybackVm
import com.quasano.starter.ui.vm.PlayerVm
import com.quasano.starter.util.CrashReporting

internal class PlayerScreenListener(
    private val isPlayingState: MutableState<Boolean>,
    private val playbackVm: PlayerPlaybackVm,
    private val currentEpisodeIdState: State<String>,
    private val exoPlayer: ExoPlayer,
    private val playerVm: PlayerVm,
    private val playableEpisodesState: State<List<ReleaseEpisode>>,
    private val isBufferingState: MutableState<Boolean>,
    private val errorTextState: MutableState<String?>,
    private val title: String,
    private val qualityLabel: String,
    private val selectedVariant: PlayerUrls.Variant?
) : Player.Listener {
    override fun onIsPlayingChanged(isPlayingNow: Boolean) {
        playerScreenSetIsPlaying(isPlayingState, isPlayingNow)
    }

    override fun onPlayWhenReadyChanged(
        playWhenReadyNow: Boolean,
        reason: Int
    ) {

        // Every change is mirrored whatever the reason, so the view model follows the player
        // whether the user or the system changed it.
        playbackVm.setPlayWhenReady(playWhenReadyNow)
    }

    override fun onPlaybackStateChanged(state: Int) {
        playerScreenSetBuffering(isBufferingState, state == Player.STATE_BUFFERING)
        // At the end the saved position equals the duration and forceWatched is true, so the episode
        // is recorded as fully watched.
        if (state == Player.STATE_ENDED) {
            val episodeId = currentEpisodeIdState.value
            // A blank id skips saving but still lets the auto-advance below run.
            if (episodeId.isNotBlank()) {
                val finalDurationMs = exoPlayer.duration
                playerVm.saveProgress(
                    episodeId = episodeId,
                    positionMs = finalDurationMs,
                    durationMs = finalDurationMs,
                    forceWatched = true
                )
            }

            // Continue with the next playable episode, if any
            val episodes = playableEpisodesState.value
            val currentIndex = episodes.indexOfFirst {
                it.id == currentEpisodeIdState.value
            }
            // indexOfFirst gives -1 when the id is absent, and the range stops before the last
            // index. With three episodes, index 1 advances to index 2, while index 2 or -1 does
            // nothing, and an empty list gives an empty range.
            if (currentIndex in 0 until (episodes.size - 1)) {
                val nextEpisode = episodes[currentIndex + 1]
                playbackVm.setPlayWhenReady(true)
                playbackVm.selectEpisode(nextEpisode.id, 0L)
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        playerScreenSetErrorText(
            errorTextState,
            error.message ?: "Ошибка воспроизведения"
        )
        // Wrapped in runCatching so any exception from crash reporting is swallowed instead of
        // escaping the error callback, after the error text above is already set.
        runCatching {
            CrashReporting.setKey("player_episode_id", currentEpisodeIdState.value)
            CrashReporting.setKey("player_title", title)
            CrashReporting.setKey("player_quality", qualityLabel)
            // The host is null when no variant is selected or the URL fails to parse.
            CrashReporting.setKey(
                "player_url_host",
                selectedVariant?.url?.let { url -> runCatching { Uri.parse(url).host }.getOrNull() }
            )
            CrashReporting.setKey("player_pos_ms", exoPlayer.currentPosition.toString())
            CrashReporting.recordNonFatal(error, "Playback error")
        }
    }
}
