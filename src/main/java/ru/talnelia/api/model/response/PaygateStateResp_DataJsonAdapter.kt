/*
 * Converts PaygateStateResp.Data to and from a JSON object with four keys. Three of them are
 * strings and share one string adapter, and "allowedMethods" uses a list-of-strings adapter.
 * fromJson clears one mask bit for each key it finds. When all four are present it calls the plain
 * constructor. Otherwise it calls a cached reflective constructor that takes the mask, so absent
 * keys can fall back to defaults. toJson writes all four keys in the same order.
 */
package ru.talnelia.api.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaygateStateResp_DataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PaygateStateResp.Data>() {
    /**
     * The index of each name here is the branch number in fromJson and also the mask bit it
     * clears: 0 to 3 clear bits 0 to 3.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("urlChecker", "urlStarter", "allowedMethods", "canEnableAutopay")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "urlChecker")

    /**
     * The parameterized type lets Moshi parse a JSON array of strings into a List of String.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
                    emptySet(), "allowedMethods")

    @Volatile
    private var constructorRef: Constructor<PaygateStateResp.Data>? = null

    override fun toString(): String =
            buildString(43) {
                append("GeneratedJsonAdapter(")
                append("PaygateStateResp.Data")
                append(')')
            }

    override fun fromJson(reader: JsonReader): PaygateStateResp.Data {
        var urlChecker: String? = null
        var urlStarter: String? = null
        var allowedMethods: List<String>? = null
        var canEnableAutopay: String? = null

        // Starts with every bit set. A repeated key clears the same bit again and overwrites its
        // value, so the last occurrence wins.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    urlChecker = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -2
                }
                1 -> {
                    urlStarter = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -3
                }
                2 -> {
                    allowedMethods = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and -5
                }
                3 -> {
                    canEnableAutopay = nullableStringAdapter.fromJson(reader)
                    // -9 has only bit 3 clear, so it marks canEnableAutopay as seen.
                    mask0 = mask0 and -9
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All four bits clear gives -16: -1 becomes -2, then -4, then -8, then -16. If
        // canEnableAutopay is absent, the mask stays at -8 with bit 3 set, and the reflective path
        // runs.
        if (mask0 == -16)
            return PaygateStateResp.Data(urlChecker, urlStarter, allowedMethods, canEnableAutopay)

        // The parameter list must match the four properties in order, followed by the int mask and
        // the marker type. Otherwise getDeclaredConstructor throws NoSuchMethodException.
        val constructor: Constructor<PaygateStateResp.Data> =
                this.constructorRef ?: PaygateStateResp.Data::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        List::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorRef = it }
        return constructor.newInstance(
                urlChecker,
                urlStarter,
                allowedMethods,
                canEnableAutopay,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value_: PaygateStateResp.Data?) {
        // A null value is rejected here. Callers that need to write null must use the nullSafe
        // wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("urlChecker")
        nullableStringAdapter.toJson(writer, value_.urlChecker)
        writer.name("urlStarter")
        nullableStringAdapter.toJson(writer, value_.urlStarter)
        writer.name("allowedMethods")
        nullableListOfStringAdapter.toJson(writer, value_.allowedMethods)
        writer.name("canEnableAutopay")
        nullableStringAdapter.toJson(writer, value_.canEnableAutopay)
        writer.endObject()
    }
}
