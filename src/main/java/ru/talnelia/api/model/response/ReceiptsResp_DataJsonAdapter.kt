/*
 * Converts the middle level of ReceiptsResp to and from JSON. Both directions go through the
 * single "data" key, and the inner payload is passed to the adapter Moshi returns for
 * ReceiptsResp.Data.Data.
 */
package ru.talnelia.api.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter

/**
 * Unwraps the middle level: only the "data" key is read, and its value is parsed as a Data.
 */
class ReceiptsResp_DataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ReceiptsResp.Data>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("data")

    /**
     * The same "data" key name appears at each level. This adapter parses the value one level
     * down, as the innermost type.
     */
    private val nullableDataAdapter: JsonAdapter<ReceiptsResp.Data.Data?> =
        moshi.adapter(ReceiptsResp.Data.Data::class.java, emptySet(), "data")

    override fun toString(): String =
        buildString(39) {
            append("GeneratedJsonAdapter(")
            append("ReceiptsResp.Data")
            append(')')
        }

    override fun fromJson(reader: JsonReader): ReceiptsResp.Data {
        var data: ReceiptsResp.Data.Data? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If "data" appears more than once, the last value wins.
                0 -> data = nullableDataAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object with no "data" key, or with an explicit null for it, yields Data(null).
        return ReceiptsResp.Data(data)
    }

    override fun toJson(writer: JsonWriter, value: ReceiptsResp.Data?) {
        if (value == null)
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("data")
        // The key is always written, even when the value is null.
        nullableDataAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
