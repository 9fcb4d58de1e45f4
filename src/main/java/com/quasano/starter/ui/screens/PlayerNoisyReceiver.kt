/*
 * Listens for the system broadcast that audio is about to become noisy and hands it to
 * pauseBySystem, the same call used when headphones are removed.
 */
package com.quasano.starter.ui.screens

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import com.quasano.starter.ui.vm.PlayerPlaybackVm

internal class PlayerNoisyReceiver(
    private val exoPlayer: ExoPlayer,
    private val playbackVm: PlayerPlaybackVm,
    private val pausedByNoisy: MutableState<Boolean>
) : BroadcastReceiver() {
    override fun onReceive(ctx: Context?, intent: Intent?) {
        // Any other action, or a null intent, is ignored.
        if (intent?.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
            pauseBySystem(
                exoPlayer,
                playbackVm,
                pausedByNoisy,
                updatePlayWhenReady = true
            )
        }
    }
}
