package com.quasano.starter.data.network.dto.anime

import kotlinx.serialization.Serializable

/**
 * Publish day of an anime.
 *
 * @property value Numeric day value, or null.
 * @property description Day description, or null.
 */
@Serializable
data class PublishDayDto(
    val value: Int? = null,
    val description: String? = null,
)
