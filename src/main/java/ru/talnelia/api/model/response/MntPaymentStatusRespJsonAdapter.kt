/*
 * Converts MntPaymentStatusResp to and from a JSON object with Moshi, using a nullable String
 * adapter for state and text and a nullable Int adapter for code. fromJson requires no key, so an
 * empty object yields all three fields null; toJson writes state, code and text in that order.
 */
package ru.talnelia.api.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter

class MntPaymentStatusRespJsonAdapter(moshi: Moshi) : JsonAdapter<MntPaymentStatusResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("state", "code", "text")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "state")

    /**
     * javaObjectType requests the boxed Integer adapter, so a JSON null maps to a null code
     * instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "code")

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("MntPaymentStatusResp").append(')')
    }

    override fun fromJson(reader: JsonReader): MntPaymentStatusResp {
        var state: String? = null
        var code: Int? = null
        var text: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Indexes follow the options order: 0 state, 1 code, 2 text; a repeated key keeps its
            // last value.
            when (reader.selectName(options)) {
                0 -> state = nullableStringAdapter.fromJson(reader)
                1 -> code = nullableIntAdapter.fromJson(reader)
                2 -> text = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MntPaymentStatusResp(
            state = state,
            code = code,
            text = text
        )
    }

    override fun toJson(writer: JsonWriter, resp: MntPaymentStatusResp?) {
        // A null response itself is rejected; callers needing null output must wrap the adapter
        // with nullSafe.
        if (resp == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("state")
        nullableStringAdapter.toJson(writer, resp.state)
        writer.name("code")
        nullableIntAdapter.toJson(writer, resp.code)
        writer.name("text")
        nullableStringAdapter.toJson(writer, resp.text)
        writer.endObject()
    }
}
