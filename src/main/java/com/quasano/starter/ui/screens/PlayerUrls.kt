package com.quasano.starter.ui.screens

/**
 * Ссылки на видео: лучший вариант и список вариантов по качеству.
 */
data class PlayerUrls(
    val best: Variant? = null,
    val variants: List<Variant> = emptyList(),
) {

    /**
     * Nothing ties best to an entry of variants; both default to empty.
     */
    data class Variant(
        val quality: String,
        val url: String,
    )
}
