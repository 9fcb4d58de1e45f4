/*
 * Immutable play button values: episode id, seek offset, label and enabled flag.
 */
package com.quasano.starter.ui.screens

internal data class PlayButtonData(
    val episodeId: String,
    val seekMs: Long,
    val label: String,
    val enabled: Boolean,
)
