/*
 * Serializable logout reply; the token is optional and is null when absent.
 */
package com.quasano.starter.data.network.dto.accounts

import kotlinx.serialization.Serializable

@Serializable
data class LogoutResponseDto(
    val token: String? = null
)
