/*
 * Maps one separate check to and from a SeparateCheck with Moshi: three optional strings,
 * postNumber, pdfUrl and sendmailUrl. Each object is read field by field through one shared string
 * adapter; unknown keys are skipped and missing ones stay null.
 */
package ru.talnelia.api.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ru.talnelia.api.model.response.ReceiptsResp.Data.Data.SeparateCheck

class ReceiptsResp_Data_Data_SeparateCheckJsonAdapter(moshi: Moshi) : JsonAdapter<SeparateCheck>() {
  /**
   * Order gives indices 0 postNumber, 1 pdfUrl and 2 sendmailUrl for the when in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("postNumber", "pdfUrl",
      "sendmailUrl")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "postNumber")

  override fun toString(): String = buildString(58) {
      append("GeneratedJsonAdapter(").append("ReceiptsResp.Data.Data.SeparateCheck").append(')') }

  override fun fromJson(reader: JsonReader): SeparateCheck {
    var postNumber: String? = null
    var pdfUrl: String? = null
    var sendmailUrl: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // Duplicate keys overwrite, so {"pdfUrl":"a","pdfUrl":"b"} ends with pdfUrl = "b".
      when (reader.selectName(options)) {
        0 -> postNumber = nullableStringAdapter.fromJson(reader)
        1 -> pdfUrl = nullableStringAdapter.fromJson(reader)
        2 -> sendmailUrl = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Keys never seen in the object stay null here.
    return SeparateCheck(
        postNumber = postNumber,
        pdfUrl = pdfUrl,
        sendmailUrl = sendmailUrl
    )
  }

  /**
   * Writing emits the names in the fixed order postNumber, pdfUrl, sendmailUrl, whatever order was
   * seen when reading.
   */
  override fun toJson(writer: JsonWriter, value: SeparateCheck?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("postNumber")
    nullableStringAdapter.toJson(writer, value.postNumber)
    writer.name("pdfUrl")
    nullableStringAdapter.toJson(writer, value.pdfUrl)
    writer.name("sendmailUrl")
    nullableStringAdapter.toJson(writer, value.sendmailUrl)
    writer.endObject()
  }
}
