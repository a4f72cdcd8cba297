/*
 * Converts the receipts response's inner data object between JSON and the Data model with Moshi.
 * The object has an id string, a generalCheck object and a separateChecks array. Nested values are
 * delegated to adapters taken from the Moshi instance in the constructor, so the check objects are
 * handled by their own adapters. Reading matches keys through a precomputed options table and
 * tolerates missing or extra keys, while writing emits the three names in a fixed order.
 */
package ru.talnelia.api.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import ru.talnelia.api.model.response.ReceiptsResp.Data.Data

class ReceiptsResp_Data_DataJsonAdapter(moshi: Moshi) : JsonAdapter<Data>() {
  /**
   * Key order fixes the indices selectName returns: 0 is id, 1 is generalCheck and 2 is
   * separateChecks, matching the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "generalCheck",
      "separateChecks")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val nullableGeneralCheckAdapter: JsonAdapter<Data.GeneralCheck?> =
      moshi.adapter(Data.GeneralCheck::class.java, emptySet(), "generalCheck")

  /**
   * The List element type is built with Types.newParameterizedType so Moshi can resolve an adapter
   * for List<SeparateCheck> rather than a raw List.
   */
  private val nullableListOfNullableSeparateCheckAdapter:
      JsonAdapter<List<Data.SeparateCheck>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Data.SeparateCheck::class.java), emptySet(), "separateChecks")

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ReceiptsResp.Data.Data").append(')') }

  override fun fromJson(reader: JsonReader): Data {
    var id: String? = null
    var generalCheck: Data.GeneralCheck? = null
    var separateChecks: List<Data.SeparateCheck>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any name outside options, e.g. a "total" key, which is then
      // skipped along with its whole value.
      when (reader.selectName(options)) {
        0 -> id = nullableStringAdapter.fromJson(reader)
        1 -> generalCheck = nullableGeneralCheckAdapter.fromJson(reader)
        2 -> separateChecks = nullableListOfNullableSeparateCheckAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys leave their field null, so {} yields Data(null, null, null); a repeated key
    // keeps the last value read.
    return Data(
        id = id,
        generalCheck = generalCheck,
        separateChecks = separateChecks
    )
  }

  override fun toJson(writer: JsonWriter, value: Data?) {
    // A null root Data is refused here rather than written as JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.name("generalCheck")
    nullableGeneralCheckAdapter.toJson(writer, value.generalCheck)
    writer.name("separateChecks")
    nullableListOfNullableSeparateCheckAdapter.toJson(writer, value.separateChecks)
    writer.endObject()
  }
}
