/*
 * One-off events from the history screen: start playback at an offset, or show a message.
 */
package com.quasano.starter.ui.vm

sealed interface HistoryEvent {
    data class Play(val title: String, val episodeId: String, val seekMs: Long) : HistoryEvent
    data class Message(val text: String) : HistoryEvent
}
