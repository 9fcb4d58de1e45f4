/*
 * Handles one-off updates-screen events collected from a flow: play events go to the playback
 * callback, and message events show a short toast.
 */
package com.quasano.starter.ui.screens

import android.content.Context
import android.widget.Toast
import com.quasano.starter.ui.vm.UpdatesEvent
import kotlinx.coroutines.flow.FlowCollector

internal class UpdatesEventCollector(
    private val onPlay: (String, String, Long) -> Unit,
    private val ctx: Context
) : FlowCollector<UpdatesEvent> {
    override suspend fun emit(value: UpdatesEvent) {
        // Play arguments reach onPlay in this order: title, episode id, then seek position in
        // milliseconds.
        when (value) {
            is UpdatesEvent.Play -> onPlay(value.title, value.episodeId, value.seekMs)
            is UpdatesEvent.Message -> Toast.makeText(ctx, value.text, Toast.LENGTH_SHORT).show()
        }
    }
}
