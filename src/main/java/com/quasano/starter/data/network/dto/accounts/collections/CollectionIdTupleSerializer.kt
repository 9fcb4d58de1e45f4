/*
 * Converts CollectionIdTupleDto to and from a two-element JSON array, release id first and
 * collection type second, and works only with Json encoders and decoders. The serialize and
 * deserialize overrides hand off to toJson and fromJson, which CollectionsIdsSerializer also calls
 * directly for each entry of its outer array.
 */
package com.quasano.starter.data.network.dto.accounts.collections

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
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
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

/**
 * Сериализатор для CollectionIdTupleDto: читает массив (release_id, type_of_collection).
 */
object CollectionIdTupleSerializer : KSerializer<CollectionIdTupleDto> {
    /**
     * serialize and deserialize build and read JsonElement trees directly, so these two entries
     * only describe the expected shape.
     */
    @OptIn(InternalSerializationApi::class)
    override val descriptor = buildSerialDescriptor("CollectionIdTupleDto", StructureKind.LIST) {
        element<Long>("releaseId")
        element<String>("typeOfCollection")
    }

    override fun serialize(
        encoder: Encoder,
        value: CollectionIdTupleDto,
    ) {
        // Any non-JSON format fails here with SerializationException.
        val jsonEncoder = encoder as? JsonEncoder ?: throw SerializationException("CollectionIdTupleDto supports only JSON")
        jsonEncoder.encodeJsonElement(toJson(value))
    }

    override fun deserialize(decoder: Decoder): CollectionIdTupleDto {
        val jsonDecoder = decoder as? JsonDecoder ?: throw SerializationException("CollectionIdTupleDto supports only JSON")
        return fromJson(jsonDecoder.decodeJsonElement())
    }

    internal fun toJson(value: CollectionIdTupleDto): JsonElement =
        JsonArray(
            listOf(
                JsonPrimitive(value.releaseId),
                JsonPrimitive(value.typeOfCollection),
            ),
        )

    internal fun fromJson(el: JsonElement): CollectionIdTupleDto {
        val arr = el.jsonArray
        // Only a lower bound is checked, so [42, "a", 7] decodes to releaseId 42 and type "a", and
        // the extra entry is ignored.
        if (arr.size < 2) throw SerializationException("CollectionId tuple must have 2 elements")
        val first = arr[0].jsonPrimitive
        // getLongOrNull reads the primitive's text, so both 42 and "42" give 42, while 4.2 or null
        // are rejected.
        val releaseId = getLongOrNull(first) ?: throw SerializationException("Invalid release_id")
        val second = arr[1].jsonPrimitive
        // content returns any primitive as text, so a numeric 5 in this position becomes the type
        // "5".
        return CollectionIdTupleDto(releaseId, second.content)
    }
}
