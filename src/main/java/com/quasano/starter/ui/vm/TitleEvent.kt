package com.quasano.starter.ui.vm

/** One-shot effects from TitleVm. */
sealed interface TitleEvent {
    data class Message(val text: String) : TitleEvent
}
