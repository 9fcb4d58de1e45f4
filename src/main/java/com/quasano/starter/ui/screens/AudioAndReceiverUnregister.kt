/*
 * Serves as a DisposableEffect cleanup that detaches an audio-device callback from the
 * AudioManager and a broadcast receiver from the given context.
 */
package com.quasano.starter.ui.screens

import android.content.BroadcastReceiver
import android.content.Context
import android.media.AudioDeviceCallback
import android.media.AudioManager
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

/**
 * Снимаем callback аудиоустройств и receiver; ошибка каждого снятия игнорируется.
 */
class AudioAndReceiverUnregister(
    private val scope: DisposableEffectScope,
    private val audioManager: AudioManager,
    private val deviceCallback: AudioDeviceCallback,
    private val appCtx: Context,
    private val noisyReceiver: BroadcastReceiver,
) : DisposableEffectResult {
    override fun dispose() {
        runCatching { audioManager.unregisterAudioDeviceCallback(deviceCallback) }
        // Wrapped separately so a failure when removing the callback above does not skip this
        // step; any exception here is discarded.
        runCatching { appCtx.unregisterReceiver(noisyReceiver) }
    }
}
