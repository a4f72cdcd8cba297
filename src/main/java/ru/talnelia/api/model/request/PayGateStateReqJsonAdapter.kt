/*
 * Reads and writes PayGateStateReq as a JSON object through Moshi. fromJson gathers field values
 * into nullable locals and records in a bit mask whether the optional act field appeared. It then
 * builds the object with the plain constructor or with a cached reflective defaults constructor.
 * toJson writes all three fields in a fixed order using one shared String adapter.
 */
package ru.talnelia.api.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PayGateStateReqJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PayGateStateReq>() {
  /**
   * selectName returns 0, 1 or 2 for token, deviceId and act, in this order, and -1 for any other
   * name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("token", "deviceId", "act")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("PayGateStateReq").append(')') }

  public override fun fromJson(reader: JsonReader): PayGateStateReq {
    var token: String? = null
    var deviceId: String? = null
    var act: String? = null
    // Starts with every bit set; a set bit tells the defaults constructor to use the declared
    // default for that parameter position.
    var _mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 ->
          token = stringAdapter.fromJson(reader)
          ?: throw Util.unexpectedNull("token", "token", reader)

        1 ->
          deviceId = stringAdapter.fromJson(reader)
          ?: throw Util.unexpectedNull("deviceId", "deviceId", reader)

        2 -> {
          act = stringAdapter.fromJson(reader)
          ?: throw Util.unexpectedNull("act", "act", reader)
          // Clears bit 2 for act, so -1 and ~4 gives -5; a repeated act key only overwrites the
          // earlier value.
          _mask0 = _mask0 and 0x00000004.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A mask of -5 means act was read, so the plain constructor is enough; a missing token or
    // deviceId throws in either branch.
    return if (_mask0 == -5) {
      // All parameters with defaults are set, invoke the constructor directly
      PayGateStateReq(
          token = token ?: throw Util.missingProperty("token", "token", reader),
          deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
          act = act as String
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?: PayGateStateReq::class.java.getDeclaredConstructor(
          String::class.java,
          String::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // When act was absent, bit 2 is still set in the mask, so the declared act default is used;
      // the trailing null fills the marker parameter.
      localConstructor.newInstance(
          token ?: throw Util.missingProperty("token", "token", reader),
          deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
          act,
          _mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value: PayGateStateReq?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, value.token)
    writer.name("deviceId")
    stringAdapter.toJson(writer, value.deviceId)
    writer.name("act")
    stringAdapter.toJson(writer, value.act)
    writer.endObject()
  }

  /**
   * Holds the reflectively found constructor after the first lookup; being volatile, a race
   * between threads only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<PayGateStateReq>? = null
}
