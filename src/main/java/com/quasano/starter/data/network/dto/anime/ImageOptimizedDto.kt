package com.quasano.starter.data.network.dto.anime

import kotlinx.serialization.Serializable

/**
 * Оптимизированные версии изображения: превью и миниатюра.
 */
@Serializable
data class ImageOptimizedDto(
    val preview: String? = null,
    val thumbnail: String? = null,
)
