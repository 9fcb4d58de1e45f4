package com.quasano.starter.data.network.dto.anime

import kotlinx.serialization.Serializable

/**
 * Изображение с поддержкой оптимизированных версий (preview/thumbnail + optimized).
 */
@Serializable
data class ImageWithOptimizedDto(
    val preview: String? = null,
    val thumbnail: String? = null,
    val optimized: ImageOptimizedDto? = null,
)
