/*
 * Pairs a publish-status value string with its description; decoding requires both fields to be
 * present.
 */
package com.quasano.starter.data.network.dto.catalog

import kotlinx.serialization.Serializable

@Serializable
data class PublishStatusRefDto(
  val value: String,
  val description: String,
)
