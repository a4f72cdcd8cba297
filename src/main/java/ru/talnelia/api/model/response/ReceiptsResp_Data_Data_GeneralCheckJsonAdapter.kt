/*
 * Reads and writes the GeneralCheck part of a receipt with Moshi, a JSON object holding two
 * optional strings, pdfUrl and sendmailUrl, through one string adapter fetched in the constructor.
 */
package ru.talnelia.api.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ru.talnelia.api.model.response.ReceiptsResp.Data.Data.GeneralCheck

class ReceiptsResp_Data_Data_GeneralCheckJsonAdapter(moshi: Moshi) : JsonAdapter<GeneralCheck>() {
  /**
   * Index 0 selects pdfUrl and 1 selects sendmailUrl in fromJson's when.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("pdfUrl", "sendmailUrl")

  /**
   * One nullable string adapter decodes both fields, since both are plain optional strings.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "pdfUrl")

  override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("ReceiptsResp.Data.Data.GeneralCheck").append(')') }

  override fun fromJson(reader: JsonReader): GeneralCheck {
    var pdfUrl: String? = null
    var sendmailUrl: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // Any key other than the two is skipped with its value, so extra server fields do not break
      // parsing.
      when (reader.selectName(options)) {
        0 -> pdfUrl = nullableStringAdapter.fromJson(reader)
        1 -> sendmailUrl = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key leaves its URL null, e.g. {"pdfUrl":"x"} gives sendmailUrl = null.
    return GeneralCheck(
        pdfUrl = pdfUrl,
        sendmailUrl = sendmailUrl
    )
  }

  override fun toJson(writer: JsonWriter, value: GeneralCheck?) {
    // A null GeneralCheck is refused rather than emitted as JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pdfUrl")
    nullableStringAdapter.toJson(writer, value.pdfUrl)
    writer.name("sendmailUrl")
    nullableStringAdapter.toJson(writer, value.sendmailUrl)
    writer.endObject()
  }
}
