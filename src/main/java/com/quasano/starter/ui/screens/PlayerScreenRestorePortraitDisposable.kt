/*
 * When the effect is disposed, passes the captured activity and window to restorePortraitIfNeeded.
 */
package com.quasano.starter.ui.screens

import android.app.Activity
import android.view.Window
import androidx.compose.runtime.DisposableEffectResult

internal class PlayerScreenRestorePortraitDisposable(
    private val activity: Activity,
    private val window: Window
) : DisposableEffectResult {
    override fun dispose() {
        restorePortraitIfNeeded(activity, window)
    }
}
