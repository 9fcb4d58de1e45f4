/*
 * Turns a Retrofit HttpException into one readable error line. fromHttp returns "HTTP code:
 * message" when the error body is missing, blank or an HTML page. Otherwise extractMessage looks
 * for a JSON message field, and if none is found the raw body is returned, capped at 220
 * characters.
 */
package com.quasano.starter.data.network

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import retrofit2.HttpException

object ApiErrorText {
    private val json = Json { ignoreUnknownKeys = true }

    fun fromHttp(e: HttpException): String {
        val code = e.code()
        // Takes the message text before any '<'; if that is blank, the message's first 80
        // characters are used instead.
        val fromMsg = e.message?.substringBefore('<')?.trim().orEmpty().ifBlank {
            e.message?.take(80)?.trim().orEmpty()
        }
        // Reading the body can throw, and any failure counts as having no body.
        val raw = try {
            e.response()?.errorBody()?.string()
        } catch (_: Throwable) {
            null
        }
        if (raw.isNullOrBlank()) {
            return "HTTP $code: $fromMsg"
        }
        val trimmed = raw.trim()
        if (trimmed.startsWith("<!DOCTYPE", ignoreCase = true) ||
            trimmed.startsWith("<html", ignoreCase = true)
        ) {
            return "HTTP $code: $fromMsg"
        }
        // runCatching swallows parse errors, so non-JSON text goes on to the raw-body return.
        val fromJson = runCatching { extractMessage(json.parseToJsonElement(trimmed)) }.getOrNull()
        if (!fromJson.isNullOrBlank()) {
            return fromJson
        }
        return if (trimmed.length > 220) trimmed.take(220) + "" else trimmed
    }

    private fun extractMessage(el: JsonElement): String? {
        val obj = el as? JsonObject ?: return null
        val keys = listOf("message", "detail", "error", "errors")
        // Only the first present key is considered; a blank value falls through to "data".
        for (key in keys) {
            val node = obj[key] ?: continue
            val text = when (node) {
                is JsonObject -> node.toString()
                else -> node.toString().trim('"')
            }
            if (text.isNotBlank()) {
                return text
            }
            break
        }
        val data = obj["data"] as? JsonObject ?: return null
        for (key in listOf("message", "detail", "error")) {
            val node = data[key] ?: continue
            // Inside data the first key found decides: a blank value gives null without trying the
            // next key.
            return node.toString().trim('"').takeIf { it.isNotBlank() }
        }
        return null
    }
}
