/*
 * Converts PaygateStateResp to and from a JSON object with the keys "result" and "data", passing
 * each value to an adapter Moshi supplies for its type. fromJson keeps a bitmask of the keys it
 * saw and picks a constructor from it. toJson always writes both keys in fixed order.
 */
package ru.talnelia.api.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaygateStateRespJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PaygateStateResp>() {
    /**
     * The index of each name here must match the when branches in fromJson: 0 is "result" and 1 is
     * "data".
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("result", "data")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "result")

    private val nullableDataAdapter: JsonAdapter<PaygateStateResp.Data?> =
        moshi.adapter(PaygateStateResp.Data::class.java, emptySet(), "data")

    /**
     * Set by the first fromJson call that finds a key absent, then reused by later calls.
     */
    @Volatile
    private var constructorRef: Constructor<PaygateStateResp>? = null

    override fun toString(): String =
        buildString(38) {
            append("GeneratedJsonAdapter(")
            append("PaygateStateResp")
            append(')')
        }

    override fun fromJson(reader: JsonReader): PaygateStateResp {
        var result: String? = null
        var data: PaygateStateResp.Data? = null

        // All bits start set, and each key found clears its own bit, so any bit still set marks a
        // parameter to be left at its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    result = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -2
                }
                1 -> {
                    data = nullableDataAdapter.fromJson(reader)
                    mask0 = mask0 and -3
                }
                -1 -> {
                    // An unknown name has both its name and its value skipped, so the reader stays
                    // on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both bits clear gives -4, because -1 and -2 is -2, and -2 and -3 is -4. A key present
        // with a JSON null still clears its bit, so the null is passed instead of a default.
        if (mask0 == -4)
            return PaygateStateResp(result, data)

        val constructor: Constructor<PaygateStateResp> =
            this.constructorRef ?: PaygateStateResp::class.java.getDeclaredConstructor(String::class.java, PaygateStateResp.Data::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The mask goes in as the extra int argument and the marker slot takes null. For example,
        // if only "result" was read, the mask is -2, and bit 1 tells the constructor to use the
        // default for data.
        return constructor.newInstance(result, data, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: PaygateStateResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result")
        nullableStringAdapter.toJson(writer, value_.result)
        writer.name("data")
        nullableDataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
