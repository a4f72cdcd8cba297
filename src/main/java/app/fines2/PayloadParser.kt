/*
 * Parses a JSON reply string into a map of strings. An ok result copies payload, id and key, an
 * error result copies errorText and errorCode, and any other result yields an empty map. A
 * non-String argument throws ClassCastException.
 */
package app.fines2

import java.util.HashMap
import org.json.JSONObject

object PayloadParser : (Any?) -> Any
{
  override fun invoke(p1: Any?): Any
  {
    val resultData = HashMap<String, String>()
    val jsonObject = JSONObject(p1 as String)
    val result = jsonObject.getString("result")
    val resultDataJsonObject = jsonObject.getJSONObject("data")
    when (result) {
      "ok" -> {
        resultData["payload"] = resultDataJsonObject.getString("payload")
        resultData["id"] = resultDataJsonObject.getString("id")
        resultData["key"] = resultDataJsonObject.getString("key")
      }
      "error" -> {
        resultData["errorText"] = resultDataJsonObject.optString("errorText")
        resultData["errorCode"] = resultDataJsonObject.optString("errorCode")
      }
    }

    return resultData
  }
}
