/*
 * Carries a genre's integer id and its name; decoding fails if either field is absent.
 */
package com.quasano.starter.data.network.dto.catalog

import kotlinx.serialization.Serializable

@Serializable
data class GenreRefDto(
  val id: Int,
  val name: String,
)
