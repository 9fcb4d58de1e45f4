/*
 * Serializable request body that carries the login and password credentials as plain strings.
 */
package com.quasano.starter.data.network.dto.accounts

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequestDto(
    val login: String,
    val password: String
)
