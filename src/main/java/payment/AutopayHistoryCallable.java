/*
 * When called, sends the server a JSON body with the token, the act "setAutopayHistoryReceived"
 * and maxId, and returns whatever HttpRequests.sendRequest returns. The request is sent on the
 * thread that calls call(). PaymentApi wraps this callable in a Single, and PaymentService
 * subscribes to that Single on the io scheduler.
 */
package payment;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import app.fines2.HttpRequests;

public final class AutopayHistoryCallable implements Callable {
    public final String token;
    public final int maxId;

    public AutopayHistoryCallable(final String token, final int maxId) {
        this.token = token;
        this.maxId = maxId;
    }

    @Override
    public final Object call() {

        final AbstractMap map = new LinkedHashMap<>();
        map.put("token", this.token);
        map.put("act", "setAutopayHistoryReceived");
        map.put("maxId", this.maxId);

        final JSONObject jsonParams = new JSONObject(map);
        // Sent with an empty header map, and with PaymentApi.errorJson as the last argument.
        return HttpRequests.sendRequest("https://api.example/api/app/act_android.php", new HashMap<>(0), jsonParams.toString(), PaymentApi.errorJson);
    }
}
