/*
 * Serializable user record: only id and login are required, and every other field falls back to
 * null when its key is absent.
 */
package com.quasano.starter.data.network.dto.accounts

import com.quasano.starter.data.network.dto.anime.ImageWithOptimizedDto
import kotlinx.serialization.Serializable

/**
 * Property names serve as the serialized keys, so the snake_case names must match the incoming
 * keys.
 */
@Serializable
data class UserDto(
    val id: Long,
    val login: String,
    val email: String? = null,
    val nickname: String? = null,
    val avatar: ImageWithOptimizedDto? = null,
    val is_banned: Boolean? = null,
    val created_at: String? = null,
    val is_with_ads: Boolean? = null,
)
