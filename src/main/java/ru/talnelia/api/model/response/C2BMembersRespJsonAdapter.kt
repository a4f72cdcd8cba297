/*
 * Reads and writes C2BMembersResp as a JSON object with Moshi, handing the version string to a
 * String adapter and the dictionary array to a List adapter built for Dictionary elements.
 * fromJson gathers both fields in locals while walking the object's keys, then builds the response
 * only when both are present; toJson writes them back in a fixed order.
 */
package ru.talnelia.api.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class C2BMembersRespJsonAdapter(moshi: Moshi) : JsonAdapter<C2BMembersResp>() {
    /**
     * Positions here match the when branches in fromJson: 0 is version, 1 is dictionary.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("version", "dictionary")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "version")

    private val listOfDictionaryAdapter: JsonAdapter<List<C2BMembersResp.Dictionary>> =
        moshi.adapter(
        Types.newParameterizedType(List::class.java, C2BMembersResp.Dictionary::class.java),
        emptySet(), "dictionary")

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("C2BMembersResp").append(')')
    }

    override fun fromJson(reader: JsonReader): C2BMembersResp {
        var version: String? = null
        var dictionary: List<C2BMembersResp.Dictionary>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, and an explicit JSON null fails
                // here with unexpectedNull rather than at construction.
                0 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
                    "version", reader)
                1 -> dictionary = listOfDictionaryAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("dictionary", "dictionary", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unread, which is why skipName runs
                    // before skipValue discards its value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Keys that never appeared are caught here with missingProperty, so an object holding only
        // version fails on dictionary.
        return C2BMembersResp(
            version = version ?: throw Util.missingProperty("version", "version", reader),
            dictionary = dictionary ?: throw Util.missingProperty("dictionary", "dictionary", reader)
        )
    }

    override fun toJson(writer: JsonWriter, resp: C2BMembersResp?): Unit {
        if (resp == null) {
            // A null response is rejected outright; callers that need null output must wrap this
            // adapter with nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("version")
        stringAdapter.toJson(writer, resp.version)
        writer.name("dictionary")
        listOfDictionaryAdapter.toJson(writer, resp.dictionary)
        writer.endObject()
    }
}
