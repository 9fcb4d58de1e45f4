package com.quasano.starter.data.network.dto

import kotlinx.serialization.Serializable

// --- Title list ---

@Serializable
data class TitleShortDto(
    val id: Long,
    val names: TitleNamesDto? = null,
    val posters: PostersDto? = null,
    val status: String? = null,
)
