/*
 * Serializable JSON body pairing a release id with a collection type under snake_case keys.
 */
package com.quasano.starter.data.network.dto.accounts.collections

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CollectionsUpsertDto(
    @SerialName("release_id") val releaseId: Long,
    @SerialName("type_of_collection") val typeOfCollection: String,
)
