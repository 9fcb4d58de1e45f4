/*
 * An account's profile; nullable fields may be absent from it.
 */
package com.quasano.starter.domain.model

data class UserProfile(
    val id: Long,
    val login: String,
    val email: String?,
    val nickname: String?,
    val avatarUrl: String?,
    val isWithAds: Boolean?,
)
