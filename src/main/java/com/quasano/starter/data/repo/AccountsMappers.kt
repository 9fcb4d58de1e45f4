/*
 * Maps an account user DTO into the domain UserProfile, trimming its text fields and reducing the
 * avatar object to one absolute URL.
 */
package com.quasano.starter.data.repo

import com.quasano.starter.data.network.ApiConstants
import com.quasano.starter.data.network.dto.accounts.UserDto
import com.quasano.starter.data.network.dto.anime.ImageWithOptimizedDto
import com.quasano.starter.domain.model.UserProfile

fun UserDto.toDomain(): UserProfile = UserProfile(
    id = id,
    login = login.trim(),
    email = email?.trim(),
    nickname = nickname?.trim(),
    avatarUrl = bestImageUrl(avatar),
    isWithAds = is_with_ads
)

/** avatar — объект с optimized/preview | thumbnail и preview/thumbnail. */
private fun bestImageUrl(img: ImageWithOptimizedDto?): String? {
    // Optimized preview wins over optimized thumbnail, then plain preview, then plain thumbnail; a
    // null avatar or all-null fields leave raw null.
    val raw = img?.optimized?.preview
        ?: img?.optimized?.thumbnail
        ?: img?.preview
        ?: img?.thumbnail
    return ApiConstants.absolutizeUrl(raw)
}
