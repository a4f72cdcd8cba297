/*
 * Holds the error JSON string {"error":3}, built once when the class loads. ApiCallTask mode 0
 * passes it to HttpRequests.send, and an instance is the default argument of ApiRequestFactory.
 */
package app.network;

import java.util.HashMap;

import org.json.JSONObject;

public final class ApiConstants implements ErrorSource {
    public static final String errorJson;

    static {
        HashMap<String, Object> hashMap = new HashMap<>(1);
        hashMap.put("error", 3);
        errorJson = new JSONObject(hashMap).toString();
    }
}
