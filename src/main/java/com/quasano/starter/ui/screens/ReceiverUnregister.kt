/*
 * DisposableEffect cleanup that unregisters a broadcast receiver from the given context.
 */
package com.quasano.starter.ui.screens

import android.content.BroadcastReceiver
import android.content.Context
import androidx.compose.runtime.DisposableEffectResult

class ReceiverUnregister(
    private val context: Context,
    private val receiver: BroadcastReceiver,
) : DisposableEffectResult {
    override fun dispose() {
        // Unlike AudioAndReceiverUnregister, this call is not wrapped, so its exceptions propagate
        // out of dispose.
        context.unregisterReceiver(receiver)
    }
}
