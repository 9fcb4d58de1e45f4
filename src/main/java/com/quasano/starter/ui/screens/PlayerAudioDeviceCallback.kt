/*
 * Reacts to audio output devices being added or removed. When the batch holds at least one device
 * that isHeadphonesDevice accepts, an addition goes to resumeAfterNoisyIfPossible and a removal
 * goes to pauseBySystem, and both calls share the same pausedByNoisy state.
 */
package com.quasano.starter.ui.screens

import android.app.Activity
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer
import com.quasano.starter.ui.vm.PlayerPlaybackVm

internal class PlayerAudioDeviceCallback(
    private val activity: Activity,
    private val lifecycleOwner: LifecycleOwner,
    private val audioManager: AudioManager,
    private val exoPlayer: ExoPlayer,
    private val playbackVm: PlayerPlaybackVm,
    private val pausedByNoisy: MutableState<Boolean>
) : AudioDeviceCallback() {
    override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>) {
        // One matching device in the array is enough, and an array with none leaves playback
        // alone.
        if (addedDevices.any { isHeadphonesDevice(it) }) {
            resumeAfterNoisyIfPossible(
                activity = activity,
                owner = lifecycleOwner,
                audioManager = audioManager,
                exoPlayer = exoPlayer,
                playbackVm = playbackVm,
                pausedByNoisy = pausedByNoisy
            )
        }
    }

    override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>) {
        // Passes updatePlayWhenReady = true, the same call and arguments the noisy-broadcast
        // receiver uses, so both pause paths behave alike.
        if (removedDevices.any { isHeadphonesDevice(it) }) {
            pauseBySystem(
                exoPlayer,
                playbackVm,
                pausedByNoisy,
                updatePlayWhenReady = true
            )
        }
    }
}
