package com.quasano.starter.data.network.dto.anime

import com.quasano.starter.data.network.dto.PaginationDto
import kotlinx.serialization.Serializable

/**
 * Метаданные ответа: пагинация.
 */
@Serializable
data class MetaDto(
    val pagination: PaginationDto? = null,
)
