/*
 * Serializable pair of a value and its description; decoding fails if either JSON key is missing.
 */
package com.quasano.starter.data.network.dto.catalog

import kotlinx.serialization.Serializable

@Serializable
data class TypeRefDto(
    val value: String,
    val description: String,
)
