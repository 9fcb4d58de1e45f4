package com.quasano.starter.data.network.dto.accounts.collections

import kotlinx.serialization.Serializable

/**
 * Коллекция идентификаторов для фильтрации.
 *
 * Сериализация: JSON-массив [[releaseId, typeOfCollection], ...] -> CollectionIdTupleDto через CollectionIdTupleSerializer.
 */
@Serializable(with = CollectionsIdsSerializer::class)
data class CollectionsIdsDto(
    val items: List<CollectionIdTupleDto> = emptyList()
)
