/*
 * Describes one episode with optional opening and ending skips, which default to null, and three
 * nullable HLS stream addresses.
 */
package com.quasano.starter.domain.model

data class ReleaseEpisode(
    val id: String,
    val ordinal: Int?,
    val title: String,
    val previewUrl: String?,
    val durationSec: Int?,
    val opening: EpisodeSkip? = null,
    val ending: EpisodeSkip? = null,
    val hls480: String?,
    val hls720: String?,
    val hls1080: String?
)
