package com.quasano.starter.data.network.dto.accounts.views

import kotlinx.serialization.Serializable

/**
 * Custom wrapper for timecodes to handle invalid JSON: a non-array value yields an empty list
 * and entries that fail to parse are skipped.
 */
@Serializable(with = ViewsTimecodesSerializer::class)
data class ViewsTimecodesDto(
    val items: List<TimecodeTupleDto> = emptyList()
)
