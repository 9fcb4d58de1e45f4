/*
 * Reads and writes ViewsTimecodesDto as a bare JSON array, passing each entry through
 * TimecodeTupleSerializer. Decoding tolerates bad input by returning an empty list or dropping
 * unreadable entries.
 */
package com.quasano.starter.data.network.dto.accounts.views

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.jsonArray

internal object ViewsTimecodesSerializer : KSerializer<ViewsTimecodesDto> {
    /**
     * Describes the value as a class with one list element, even though the value is written and
     * read as a bare array.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("ViewsTimecodesDto") {
        element("items", ListSerializer(TimecodeTupleDto.serializer()).descriptor)
    }

    override fun serialize(encoder: Encoder, value: ViewsTimecodesDto) {
        // The output is built as a JsonElement tree, so any non-JSON encoder is rejected.
        val jsonEncoder = encoder as? JsonEncoder ?: throw SerializationException("ViewsTimecodesDto supports only JSON")
        val arr = value.items.map { item ->
            TimecodeTupleSerializer.toJson(item)
        }
        jsonEncoder.encodeJsonElement(JsonArray(arr))
    }

    override fun deserialize(decoder: Decoder): ViewsTimecodesDto {
        val jsonDecoder = decoder as? JsonDecoder ?: throw SerializationException("ViewsTimecodesDto supports only JSON")
        val element = jsonDecoder.decodeJsonElement()

        // A non-array element, such as an object, string or null, makes jsonArray throw, so the
        // whole value becomes empty.
        val arr = runCatching { element.jsonArray }.getOrElse {
            return ViewsTimecodesDto()
        }

        // A malformed entry is dropped instead of failing the list: a three-entry array with one
        // bad entry yields two items.
        val items = arr.mapNotNull { item ->
            runCatching { TimecodeTupleSerializer.fromJson(item) }.getOrNull()
        }
        return ViewsTimecodesDto(items)
    }
}
