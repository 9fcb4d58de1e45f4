/*
 * Holds an episode skip range as optional start and stop numbers, each defaulting to null.
 */
package com.quasano.starter.data.network.dto.anime

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EpisodeSkipDto(
    @SerialName("start") val start: Double? = null,
    @SerialName("stop") val stop: Double? = null
)
