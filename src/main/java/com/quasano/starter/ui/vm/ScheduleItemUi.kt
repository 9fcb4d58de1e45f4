/*
 * Pairs a title with its season-release flag and its last and next episode details.
 */
package com.quasano.starter.ui.vm

import com.quasano.starter.domain.model.TitleShort

data class ScheduleItemUi(
    val title: TitleShort,
    val fullSeasonReleased: Boolean,
    val lastEpisodeOrdinal: Double?,
    val lastEpisodeUpdatedAt: String?,
    val nextEpisodeNumber: Int?
)
