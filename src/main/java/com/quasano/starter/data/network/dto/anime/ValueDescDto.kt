/*
 * Holds a value with an optional description; both fields default to null.
 */
package com.quasano.starter.data.network.dto.anime

import kotlinx.serialization.Serializable

@Serializable
data class ValueDescDto(
    val value: String? = null,
    val description: String? = null
)
