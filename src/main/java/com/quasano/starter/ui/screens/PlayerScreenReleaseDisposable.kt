/*
 * On disposal saves the current episode's position and duration, then releases the player.
 */
package com.quasano.starter.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import com.quasano.starter.ui.vm.PlayerVm

internal class PlayerScreenReleaseDisposable(
    private val exoPlayer: ExoPlayer,
    private val playerVm: PlayerVm,
    private val currentEpisodeIdState: State<String>
) : DisposableEffectResult {
    override fun dispose() {
        val episodeId = currentEpisodeIdOf(currentEpisodeIdState)
        if (episodeId.isNotBlank()) {
            // An unknown duration (TIME_UNSET) is saved as 0, and a negative one is raised to 0.
            val durationMs = exoPlayer.duration
            playerVm.saveProgress(
                episodeId = episodeId,
                positionMs = exoPlayer.currentPosition,
                durationMs = if (durationMs != C.TIME_UNSET) {
                    maxOf(0L, durationMs)
                } else {
                    0L
                }
            )
        }
        // Release comes last because the position and duration reads above need the player before
        // it is released.
        exoPlayer.release()
    }
}
