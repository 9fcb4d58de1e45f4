/*
 * Serializable login reply; decoding fails when the token is missing or null.
 */
package com.quasano.starter.data.network.dto.accounts

import kotlinx.serialization.Serializable

@Serializable
data class LoginResponseDto(
    val token: String
)
