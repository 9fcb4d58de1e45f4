package com.quasano.starter.domain.model

/** One watched episode of the account's history; times are in seconds. */
data class HistoryEntry(
    val releaseIdOrAlias: String,
    val title: String,
    val posterUrl: String?,
    val episodeId: String?,
    val episodeOrdinal: Int?,
    val episodeName: String?,
    val episodePreviewUrl: String?,
    val durationSec: Double?,
    val timeSec: Double?,
    val isWatched: Boolean,
    val updatedAtIso: String?,
)
