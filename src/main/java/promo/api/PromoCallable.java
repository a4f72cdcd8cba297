/*
 * Performs one HTTP request through HttpRequests each time it is called, which fits
 * Single.fromCallable as PromoApiImpl uses it. Kind 0 posts a JSON body holding the token and a
 * fixed deviceType. Any other kind sends the value under "vin" and returns the request map paired
 * with the raw response.
 */
package promo.api;

import android.util.Pair;

import api.json.ErrorPayload;
import app.fines2.HttpRequests;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public final class PromoCallable implements Callable {
    public final int kind;
    public final String value;
    @Override
    public final Object call() {
        final int kind = this.kind;
        switch (kind) {
            case 0:
                final Map tokenMap = new LinkedHashMap();
                tokenMap.put("token", this.value);
                tokenMap.put("deviceType", "0");
                // This branch passes PromoApiImpl.errorJson as the error body, while the other
                // passes ErrorPayload.errorJson.
                return HttpRequests.sendRequest("https://p0.api-host.example/promoApiX/getInfo.php", new HashMap(0), new JSONObject(tokenMap).toString(), PromoApiImpl.errorJson);
            default:
                final HashMap requestPayload = new HashMap();
                final String vin = this.value;
                requestPayload.put("vin", vin);
                final String rawResponse = HttpRequests.send("https://api-host.example/api/auto.php", requestPayload, ErrorPayload.errorJson);
                // The Pair keeps the sent map next to the response, so the caller can tell which
                // vin the reply belongs to.
                return new Pair(requestPayload, rawResponse);
        }

    }
    /**
     * Arguments come value first and kind second, the reverse of the field order; PromoApiImpl
     * passes (uid, 0).
     */
    public PromoCallable(String value, int i) {
        this.kind = i;
        this.value = value;
    }
}
