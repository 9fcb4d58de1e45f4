/*
 * Holds an episode's playback position and watched flag; the annotation routes its JSON through
 * TimecodeTupleSerializer instead of generated keyed-object code.
 */
package com.quasano.starter.data.network.dto.accounts.views

import kotlinx.serialization.Serializable

@Serializable(with = TimecodeTupleSerializer::class)
data class TimecodeTupleDto(
    val episodeId: String,
    val timeSec: Double,
    val isWatched: Boolean,
)
