/*
 * Reads a field that may be a bare string or an object with value and description into
 * ValueDescDto. It always writes the field back as a single string, so the object form is
 * flattened on output.
 */
package com.quasano.starter.data.network.dto.anime.serialization

import com.quasano.starter.data.network.dto.anime.ValueDescDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder

object ValueDescOrStringSerializer : KSerializer<ValueDescDto?> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("ValueDescOrString", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: ValueDescDto?) {
        if (value == null) {
            encoder.encodeNull()
            return
        }
        // Пишем как строку.
        val text = value.description ?: value.value
        if (text != null && value.description == null) {
            encoder.encodeString(text)
        } else {
            // Пишем только 'description' или 'value' как строку
            encoder.encodeString(text ?: "")
        }
    }

    /**
     * A bare JSON string becomes the value with no description. An object fills both fields from
     * its keys, and missing keys stay null. Arrays and JSON null give null. With other decoders, a
     * failed string read gives null.
     */
    override fun deserialize(decoder: Decoder): ValueDescDto? {
        if (decoder is JsonDecoder) {
            val element = decoder.decodeJsonElement()
            return element.toValueDesc()
        }
        // Фоллбек на случай нестандартного декодера
        return runCatching { ValueDescDto(value = decoder.decodeString()) }.getOrNull()
    }
}
