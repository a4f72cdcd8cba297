/*
 * Converts ReceiptsResp to and from a JSON object with "result" and "data", passing each value to
 * an adapter from Moshi. fromJson reads the keys in any order and builds the object directly, with
 * no bitmask, because ReceiptsResp declares no defaults. toJson writes both keys in fixed order.
 */
package ru.talnelia.api.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter

class ReceiptsRespJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ReceiptsResp>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("result", "data")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "result")

    private val nullableDataAdapter: JsonAdapter<ReceiptsResp.Data?> =
        moshi.adapter(ReceiptsResp.Data::class.java, emptySet(), "data")

    override fun toString(): String =
        buildString(34) {
            append("GeneratedJsonAdapter(")
            append("ReceiptsResp")
            append(')')
        }

    override fun fromJson(reader: JsonReader): ReceiptsResp {
        var result: String? = null
        var data: ReceiptsResp.Data? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key keeps its last value. An unknown key returns -1, and its name and
            // value are both skipped.
            when (reader.selectName(options)) {
                0 -> result = nullableStringAdapter.fromJson(reader)
                1 -> data = nullableDataAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its property null, because both locals start as null.
        return ReceiptsResp(result, data)
    }

    override fun toJson(writer: JsonWriter, value: ReceiptsResp?) {
        // A null value is rejected here, so writing null needs the nullSafe wrapper.
        if (value == null)
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("result")
        nullableStringAdapter.toJson(writer, value.result)
        writer.name("data")
        nullableDataAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
