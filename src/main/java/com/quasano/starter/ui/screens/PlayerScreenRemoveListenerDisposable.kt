/*
 * Detaches the given PlayerScreenListener from the player when the effect is disposed, so it stops
 * receiving events.
 */
package com.quasano.starter.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

internal class PlayerScreenRemoveListenerDisposable(
    private val exoPlayer: ExoPlayer,
    private val listener: PlayerScreenListener
) : DisposableEffectResult {
    override fun dispose() {
        exoPlayer.removeListener(listener)
    }
}
