/*
 * Serializable pagination block in which every field is optional and defaults to null.
 */
package com.quasano.starter.data.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class PaginationDto(
    val page: Int? = null,
    val pages: Int? = null,
    val total: Int? = null,
)
