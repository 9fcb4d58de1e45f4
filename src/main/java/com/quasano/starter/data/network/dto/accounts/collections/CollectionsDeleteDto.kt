package com.quasano.starter.data.network.dto.accounts.collections

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Тело запроса на удаление элемента из коллекции пользователя.
 */
@Serializable
data class CollectionsDeleteDto(
    @SerialName("release_id")
    val releaseId: Long
)
