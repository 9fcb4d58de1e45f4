/*
 * Serializable payload setting an episode's time and watched flag, with snake_case names as JSON
 * keys.
 */
package com.quasano.starter.data.network.dto.accounts.views

import kotlinx.serialization.Serializable

@Serializable
data class TimecodeUpdateDto(
    val time: Double,
    val is_watched: Boolean,
    val release_episode_id: String,
)
