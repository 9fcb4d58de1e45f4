/*
 * Decodes a name that may arrive as a plain string or as an object, reducing it to one string
 * through toBestString. Encoding writes the string or null.
 */
package com.quasano.starter.data.network.dto.anime.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder

object NameStringOrObjectSerializer : KSerializer<String?> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("NameStringOrObject", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: String?) {
        if (value == null) encoder.encodeNull() else encoder.encodeString(value)
    }

    /**
     * With JSON, the whole element is read first so that objects and primitives can both be
     * handled, and arrays decode to null.
     */
    override fun deserialize(decoder: Decoder): String? {
        if (decoder is JsonDecoder) {
            val element = decoder.decodeJsonElement()
            return element.toBestString()
        }
        // Other decoders accept only a plain string, and a failed read gives null instead of an
        // error.
        return runCatching { decoder.decodeString() }.getOrNull()
    }
}
