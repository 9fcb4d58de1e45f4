/*
 * Removes a picture-in-picture mode listener from the activity when the effect leaves composition.
 */
package com.quasano.starter.ui.screens

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.compose.runtime.DisposableEffectResult
import androidx.core.app.PictureInPictureModeChangedInfo
import androidx.core.util.Consumer

internal class PlayerScreenPipListenerDisposable(
    private val activity: Activity,
    private val listener: Consumer<PictureInPictureModeChangedInfo>
) : DisposableEffectResult {
    /**
     * The cast throws if the activity is not a ComponentActivity, so the activity must be one.
     */
    override fun dispose() {
        (activity as ComponentActivity).removeOnPictureInPictureModeChangedListener(
            listener
        )
    }
}
