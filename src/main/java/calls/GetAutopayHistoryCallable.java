package calls;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import app.fines2.HttpRequests;

import payment.PaymentApi;

/**
 * Kind 1: asks the autopay endpoint for the payments made by autopay for this token; the
 * counterpart of AutopayHistoryCallable, which acknowledges them up to maxId.
 */
public final class GetAutopayHistoryCallable implements Callable {
    public final int kind;
    public final String token;

    public GetAutopayHistoryCallable(final int kind, final String token) {
        this.kind = kind;
        this.token = token;
    }

    @Override
    public final Object call() {
        final AbstractMap map = new LinkedHashMap<>();
        map.put("token", this.token);
        map.put("act", "getAutopayHistory");

        final JSONObject jsonParams = new JSONObject(map);
        return HttpRequests.sendRequest("https://api.example/api/app/act_android.php", new HashMap<>(0), jsonParams.toString(), PaymentApi.errorJson);
    }
}
