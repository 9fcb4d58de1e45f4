/*
 * Converts TimecodeTupleDto to and from a positional three-element JSON array by building and
 * reading JsonElement trees directly. serialize and deserialize only confirm that the format is
 * JSON, then delegate to toJson and fromJson, which hold the real mapping. Element order is the
 * contract shared by the descriptor, toJson and fromJson.
 */
package com.quasano.starter.data.network.dto.accounts.views

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

/** Encodes a timecode as a JSON array `[episodeId, timeSec, isWatched]`. */
object TimecodeTupleSerializer : KSerializer<TimecodeTupleDto> {
    /**
     * LIST kind plus the element order describe the positional array; buildSerialDescriptor
     * requires this opt-in.
     */
    @OptIn(InternalSerializationApi::class)
    override val descriptor: SerialDescriptor =
        buildSerialDescriptor("TimecodeTupleDto", StructureKind.LIST) {
            element<String>("episodeId")
            element<Double>("timeSec")
            element<Boolean>("isWatched")
        }

    /**
     * The cast rejects non-JSON encoders up front because encodeJsonElement exists only on
     * JsonEncoder.
     */
    override fun serialize(encoder: Encoder, value: TimecodeTupleDto) {
        val jsonEncoder = encoder as? JsonEncoder
            ?: throw SerializationException("TimecodeTupleDto supports only JSON")
        jsonEncoder.encodeJsonElement(toJson(value))
    }

    override fun deserialize(decoder: Decoder): TimecodeTupleDto {
        val jsonDecoder = decoder as? JsonDecoder
            ?: throw SerializationException("TimecodeTupleDto supports only JSON")
        return fromJson(jsonDecoder.decodeJsonElement())
    }

    /**
     * Index 0 is the id, 1 the seconds, 2 the flag, which is the same order fromJson reads back.
     */
    internal fun toJson(value: TimecodeTupleDto): JsonElement =
        JsonArray(
            listOf(
                JsonPrimitive(value.episodeId),
                JsonPrimitive(value.timeSec),
                JsonPrimitive(value.isWatched),
            ),
        )

    internal fun fromJson(el: JsonElement): TimecodeTupleDto {
        // A non-array element fails here with IllegalArgumentException rather than
        // SerializationException.
        val jsonArray = el.jsonArray
        // Only a minimum length is checked, so extra trailing items are ignored: ["e1", 12.5,
        // true, 0] still decodes.
        if (jsonArray.size < 3) throw SerializationException("Timecode tuple must have 3 elements")
        // content takes any primitive's text as the id, while a time or flag that cannot be parsed
        // throws.
        return TimecodeTupleDto(
            episodeId = jsonArray[0].jsonPrimitive.content,
            timeSec = jsonArray[1].jsonPrimitive.doubleOrNull ?: throw SerializationException("Invalid time"),
            isWatched = jsonArray[2].jsonPrimitive.booleanOrNull ?: throw SerializationException("Invalid is_watched"),
        )
    }
}
