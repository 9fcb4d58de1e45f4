package com.quasano.starter.ui.screens

import androidx.compose.runtime.DisposableEffectResult

/**
 * An effect result whose dispose does nothing, for effects with no cleanup.
 */
internal class PlayerScreenDisposable2 : DisposableEffectResult {
    override fun dispose() {
    }
}
