/*
 * Serializable poster strings for three sizes, each optional and defaulting to null.
 */
package com.quasano.starter.data.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class PostersDto(
    val small: String? = null,
    val medium: String? = null,
    val original: String? = null,
)
