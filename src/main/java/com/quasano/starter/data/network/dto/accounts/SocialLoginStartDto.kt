/*
 * Holds a required url and state string pair, decoded or encoded with kotlinx.serialization.
 */
package com.quasano.starter.data.network.dto.accounts

import kotlinx.serialization.Serializable

@Serializable
data class SocialLoginStartDto(
    val url: String,
    val state: String,
)
