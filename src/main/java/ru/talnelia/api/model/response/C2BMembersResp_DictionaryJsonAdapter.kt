/*
 * Reads and writes C2BMembersResp.Dictionary as a JSON object through one shared nullable String
 * adapter. fromJson keeps each of the four fields null until its key appears, so missing keys,
 * explicit nulls and empty objects all produce a Dictionary without error; toJson emits every key
 * in a fixed order.
 */
package ru.talnelia.api.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter

class C2BMembersResp_DictionaryJsonAdapter(moshi: Moshi) :
        JsonAdapter<C2BMembersResp.Dictionary>() {

    /**
     * package_name is the JSON key for packageName; positions 0 to 3 match the when branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "bankName", "logoURL", "schema", "package_name")

    /**
     * One adapter serves all four fields since each is a nullable String.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "bankName")

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("C2BMembersResp.Dictionary").append(')')
    }

    override fun fromJson(reader: JsonReader): C2BMembersResp.Dictionary {
        var bankName: String? = null
        var logoURL: String? = null
        var schema: String? = null
        var packageName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A later duplicate key overwrites the earlier value.
                0 -> bankName = nullableStringAdapter.fromJson(reader)
                1 -> logoURL = nullableStringAdapter.fromJson(reader)
                2 -> schema = nullableStringAdapter.fromJson(reader)
                3 -> packageName = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return C2BMembersResp.Dictionary(
            bankName = bankName,
            logoURL = logoURL,
            schema = schema,
            packageName = packageName
        )
    }

    override fun toJson(writer: JsonWriter, dictionary: C2BMembersResp.Dictionary?) {
        if (dictionary == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bankName")
        // Null fields still call writer.name; whether the pair appears in the output depends on
        // the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, dictionary.bankName)
        writer.name("logoURL")
        nullableStringAdapter.toJson(writer, dictionary.logoURL)
        writer.name("schema")
        nullableStringAdapter.toJson(writer, dictionary.schema)
        writer.name("package_name")
        nullableStringAdapter.toJson(writer, dictionary.packageName)
        writer.endObject()
    }
}
