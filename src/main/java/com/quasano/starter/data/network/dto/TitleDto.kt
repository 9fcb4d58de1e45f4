/*
 * Serializable title record: only id is required; missing fields decode as null.
 */
package com.quasano.starter.data.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class TitleDto(
    val id: Long,
    val names: TitleNamesDto? = null,
    val posters: PostersDto? = null,
    val description: String? = null,
    val status: String? = null
)
