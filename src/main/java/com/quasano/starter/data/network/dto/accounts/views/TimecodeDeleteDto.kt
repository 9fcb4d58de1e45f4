/*
 * Serializable payload carrying a single release_episode_id, whose property name is used as its
 * JSON key.
 */
package com.quasano.starter.data.network.dto.accounts.views

import kotlinx.serialization.Serializable

@Serializable
data class TimecodeDeleteDto(
    val release_episode_id: String,
)
