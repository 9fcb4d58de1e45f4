/*
 * Two event kinds: a text message, or playing an episode from a seek position.
 */
package com.quasano.starter.ui.vm

sealed interface UpdatesEvent {
    data class Message(val text: String) : UpdatesEvent
    data class Play(val title: String, val episodeId: String, val seekMs: Long) : UpdatesEvent
}
