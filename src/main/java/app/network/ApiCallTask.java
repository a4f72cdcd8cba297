/*
 * Callable that makes one blocking HTTP call chosen by mode and returns the result;
 * ApiRequestFactory wraps mode 0 in Single.fromCallable. Modes 0 and 2 send the payload through
 * HttpRequests.send, each with a different error JSON string. Mode 1 posts the payload to a fixed
 * endpoint and parses the reply. Any other mode sends the payload as approveKey to an
 * install-approval endpoint.
 */
package app.network;

import app.fines2.ErrorCache;
import app.fines2.HttpRequests;
import app.fines2.PayFineService;

import promo.api.PromoApiImpl;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiCallTask implements Callable {
    public final String payload;
    public final int mode;

    public ApiCallTask(String payload, int mode) {
        this.mode = mode;
        this.payload = payload;
    }

    @Override
    public final Object call() throws JSONException {
        int mode = this.mode;
        String payload = this.payload;
        switch (mode) {
            case 0:
                return HttpRequests.send(payload, new HashMap<>(), ApiConstants.errorJson);
            case 1:
                String reply = HttpRequests.sendRequest("https://p0.service.example/api/android/act.php", new HashMap<>(0), payload, ErrorCache.errorJson.getValue());
                // A reply that is not a JSON object makes the constructor throw JSONException,
                // which leaves call().
                return new JSONObject(reply);
            case 2:
                return HttpRequests.send(payload, new HashMap<>(), PayFineService.getErrorJson());
            default:
                // LinkedHashMap gives the body {"approveKey": payload}, serialized as JSON text.
                AbstractMap map = new LinkedHashMap<>();
                map.put("approveKey", payload);
                return HttpRequests.sendRequest("https://p0.service.example/promoApiX/approveInstall.php", new HashMap<>(0), new JSONObject(map).toString(), PromoApiImpl.errorJson);
        }
    }

}
