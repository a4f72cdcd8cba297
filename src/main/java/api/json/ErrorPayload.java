/*
 * Builds, once when the class is initialized, a JSON object string whose single member maps
 * "error" to 3, and shares it through errorJson.
 */
package api.json;

import java.util.HashMap;

import org.json.JSONObject;

public class ErrorPayload implements Payload {

  public static final String errorJson;

  static {
    final HashMap<String, Integer> errorMap = new HashMap<>(1);
    errorMap.put("error", 3);

    errorJson = new JSONObject(errorMap).toString();
  }

}
