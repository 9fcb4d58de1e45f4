/*
 * Parses a JSON primitive's text as a Long and returns null for non-numeric or overflowing
 * content.
 */
package com.quasano.starter.data.network.dto.accounts.collections

import kotlinx.serialization.json.JsonPrimitive

internal fun getLongOrNull(primitive: JsonPrimitive): Long? {
    return try {
        val content = primitive.content
        if (content.toLongOrNull() != null) content.toLong() else null
    } catch (e: Throwable) {
        null
    }
}
