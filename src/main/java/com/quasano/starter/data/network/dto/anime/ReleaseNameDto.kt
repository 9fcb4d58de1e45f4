package com.quasano.starter.data.network.dto.anime

import kotlinx.serialization.Serializable

/**
 * Вложенный объект названий: основное, английское и альтернативное.
 */
@Serializable
data class ReleaseNameDto(
    val main: String? = null,
    val english: String? = null,
    val alternative: String? = null,
)
