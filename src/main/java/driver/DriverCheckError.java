package driver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the error JSON handed to the driver-licence request, {"error":3}.
 */
public final class DriverCheckError {
    public static final String errorJson;
    static {
        final Map errorMap = new HashMap(1);
        errorMap.put("error", 3);
        errorJson = new JSONObject(errorMap).toString();
    }
}
