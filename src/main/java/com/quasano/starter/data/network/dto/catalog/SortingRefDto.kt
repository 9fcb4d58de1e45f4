/*
 * Describes a sorting option by value and label; an absent description decodes as null.
 */
package com.quasano.starter.data.network.dto.catalog

import kotlinx.serialization.Serializable

@Serializable
data class SortingRefDto(
  val value: String,
  val label: String,
  val description: String? = null,
)
