/*
 * Maps picture-in-picture control broadcasts to player actions. Play and pause also update
 * playWhenReady in the view model, while rewind and forward only seek by 10 seconds.
 */
package com.quasano.starter.ui.screens

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import com.quasano.starter.ui.vm.PlayerPlaybackVm
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

// Handles the picture-in-picture control actions
class PlayerPipReceiver(
    private val exoPlayer: ExoPlayer,
    private val playbackVm: PlayerPlaybackVm
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // Unknown actions fall through with no effect.
        when (intent?.action) {
            "action_pip_play" -> {
                exoPlayer.play()
                // Mirroring playWhenReady in the view model keeps its stored value in step with
                // the player after a control tap.
                playbackVm.setPlayWhenReady(true)
            }

            "action_pip_pause" -> {
                exoPlayer.pause()
                playbackVm.setPlayWhenReady(false)
            }

            "action_pip_rewind" -> {
                // Steps back 10 s and clamps at zero, so 4 000 ms goes to 0 rather than to a
                // negative position.
                val newPos = (exoPlayer.currentPosition - 10_000).coerceAtLeast(0L)
                exoPlayer.seekTo(newPos)
            }

            "action_pip_forward" -> {
                // Steps forward 10 s, clamped at the duration when it is known. For example, 95 000
                // ms in a 100 000 ms episode goes to 100 000.
                val newPos = (exoPlayer.currentPosition + 10_000)
                    .let { if (exoPlayer.duration == C.TIME_UNSET) it else it.coerceAtMost(exoPlayer.duration) }
                exoPlayer.seekTo(newPos)
            }
        }
    }
}
