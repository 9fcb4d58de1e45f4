package com.quasano.starter.ui.vm

/** One-shot effects from ProfileVm: a page to open in the browser, or a short message. */
sealed interface ProfileEvent {
    data class OpenUrl(val url: String) : ProfileEvent
    data class Toast(val text: String) : ProfileEvent
}
