/*
 * Serializable body holding one release id, encoded under its own property name.
 */
package com.quasano.starter.data.network.dto.accounts.favorites

import kotlinx.serialization.Serializable

@Serializable
data class FavoriteMutationDto(
    val release_id: Long,
)
