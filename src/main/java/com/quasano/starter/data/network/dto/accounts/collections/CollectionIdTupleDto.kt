package com.quasano.starter.data.network.dto.accounts.collections

import kotlinx.serialization.Serializable

/**
 * Кортеж идентификаторов элемента коллекции (release_id, type_of_collection).
 *
 * Кастомный сериализатор CollectionIdTupleSerializer читает
 * массив [release_id, type_of_collection] напрямую без промежуточных суррогатов.
 */
@Serializable(with = CollectionIdTupleSerializer::class)
data class CollectionIdTupleDto(
    val releaseId: Long,
    val typeOfCollection: String,
)
