/*
 * Converts CollectionsIdsDto to a bare JSON array of tuple arrays and back, passing each tuple to
 * CollectionIdTupleSerializer. Decoding is lenient, so a body that is not an array gives an empty
 * list and malformed tuples are dropped. As a result, callers cannot tell bad input from an empty
 * collection.
 */
package com.quasano.starter.data.network.dto.accounts.collections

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

/**
 * Сериализатор для CollectionsIdsDto: читает массив of массивов.
 */
object CollectionsIdsSerializer : KSerializer<CollectionsIdsDto> {
    /**
     * The descriptor declares a class with an items field, but serialize writes the list without
     * that wrapper.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("CollectionsIdsDto") {
        element("items", ListSerializer(CollectionIdTupleDto.serializer()).descriptor)
    }

    override fun serialize(encoder: Encoder, value: CollectionsIdsDto) {
        val jsonEncoder = encoder as? JsonEncoder ?: throw SerializationException("CollectionsIdsDto supports only JSON")
        val arr = value.items.map { CollectionIdTupleSerializer.toJson(it) }
        jsonEncoder.encodeJsonElement(JsonArray(arr))
    }

    override fun deserialize(decoder: Decoder): CollectionsIdsDto {
        val jsonDecoder = decoder as? JsonDecoder ?: throw SerializationException("CollectionsIdsDto supports only JSON")
        val el = jsonDecoder.decodeJsonElement()
        // jsonArray throws for any element that is not an array, and runCatching turns that into
        // an empty result, so {} or null yield no items.
        val arr = runCatching { el.jsonArray }.getOrNull() ?: return CollectionsIdsDto(emptyList())
        // Некорректные элементы пропускаются
        val items = arr.mapNotNull { jsonElement ->
            runCatching { CollectionIdTupleSerializer.fromJson(jsonElement) }.getOrNull()
        }
        // Valid tuples keep their input order, so [[1,"a"],["x","b"],[2,"c"]] yields ids 1 and 2.
        return CollectionsIdsDto(items = items)
    }
}
