/*
 * Turns loosely shaped JSON into strings and ValueDescDto instances for the custom serializers.
 * toBestString and toValueDesc branch on the element kind. Both read single keys through the
 * private string helper, which gets primitive text through contentOrNull.
 */
package com.quasano.starter.data.network.dto.anime.serialization

import com.quasano.starter.data.network.dto.anime.ValueDescDto
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Example: {"title":"A","main":"B"} gives "B" because main is tried first. {"x":{"y":"C"}} has no
 * known key, so the fallback recurses into x and gives "C". Arrays give null.
 */
internal fun JsonElement.toBestString(): String? {
    return when (this) {
        JsonNull -> null
        is JsonPrimitive -> contentOrNull
        is JsonObject -> {
            // Сначала известные ключи по порядку, затем первое значение, из которого получилась строка.
            this.string("main") ?: this.string("name") ?: this.string("title")
            ?: this.string("english") ?: this.string("en")
            ?: this.string("alternative") ?: this.string("alt")
            ?: entries.firstNotNullOfOrNull { it.value.toBestString() }
        }

        else -> null
    }
}

internal fun JsonElement.toValueDesc(): ValueDescDto? {
    return when (this) {
        JsonNull -> null
        is JsonPrimitive -> ValueDescDto(value = this.contentOrNull, description = null)
        is JsonObject -> ValueDescDto(
            value = this.string("value"),
            description = this.string("description")
        )

        else -> null
    }
}

/**
 * A nested object is read only through its own main key. Missing keys, JSON null and arrays give
 * null.
 */
private fun JsonObject.string(key: String): String? {
    val v = this[key]
    return when (v) {
        null, JsonNull -> null
        is JsonPrimitive -> v.contentOrNull
        is JsonObject -> v.string("main")
        else -> null
    }
}

/**
 * Numbers and booleans come out as their text, so 12 becomes "12".
 */
private val JsonPrimitive.contentOrNull: String?
    get() = content
