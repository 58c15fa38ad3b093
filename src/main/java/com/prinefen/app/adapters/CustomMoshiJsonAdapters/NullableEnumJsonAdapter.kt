/*
 * Converts enum values to and from JSON strings through one name map built at construction. The
 * map is used in both directions, so writing emits the same name that reading accepts. The
 * fallback settings only change what reading does with a name the map lacks.
 */
package com.prinefen.app.adapters.CustomMoshiJsonAdapters

import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/**
 * Reads an enum by its @Json name (or constant name). A JSON null reads as null; an unknown name
 * reads as the fallback when one is set, and fails otherwise.
 */
class NullableEnumJsonAdapter<T : Enum<T>> private constructor(
    private val enumType: Class<T>,
    private val fallbackValue: T?,
    private val useFallbackValue: Boolean
) : JsonAdapter<T?>() {

    private val byName: Map<String, T> = enumType.enumConstants.associateBy { constant ->
        enumType.getField(constant.name).getAnnotation(Json::class.java)?.name ?: constant.name
    }

    fun withUnknownFallback(fallbackValue: T?): NullableEnumJsonAdapter<T> =
        NullableEnumJsonAdapter(enumType, fallbackValue, true)

    override fun fromJson(reader: JsonReader): T? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
        val name = reader.nextString()
        // With useFallbackValue set, a null fallback still counts, so unknown names read as null
        // instead of throwing.
        return byName[name] ?: if (useFallbackValue) fallbackValue else
            throw JsonDataException("Unknown ${enumType.simpleName} '$name' at ${reader.path}")
    }

    override fun toJson(writer: JsonWriter, value: T?) {
        if (value == null) {
            writer.nullValue()
        } else {
            writer.value(byName.entries.first { it.value == value }.key)
        }
    }

    companion object {
        fun <T : Enum<T>> create(enumType: Class<T>): NullableEnumJsonAdapter<T> =
            NullableEnumJsonAdapter(enumType, null, false)
    }
}
