package payment;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.transport.store.JsonResultParser;

import app.transport.store.PaymentItemsParser;

import calls.GetAutopayHistoryCallable;

import org.json.JSONObject;

import io.reactivex.Single;

public final class PaymentApi implements AutopayApi {
    public static final String errorJson;

    static {
        final HashMap hashMap = new HashMap(1);
        hashMap.put("error", 3);
        final JSONObject jsonObject = new JSONObject(hashMap);
        errorJson = jsonObject.toString();
    }

    @Override
    public final Single loadAutopayPayments(final String accessCode) {
        // Gives up after 180 seconds with a retry count of 0, and the reply goes to
        // PaymentItemsParser(5).
        final Single source = Single.fromCallable(new GetAutopayHistoryCallable(1, accessCode)).timeout(180L, TimeUnit.SECONDS).retry(0L);
        return source.map(new PaymentItemsParser(5));
    }

    @Override
    public final Single acknowledgeAutopayPayments(final int maxId, final String token) {
        // Uses the same limits as loadAutopayPayments, but the reply is handled by JsonResultParser(5).
        // token and maxId swap order here.
        final Single source = Single.fromCallable(new AutopayHistoryCallable(token, maxId)).timeout(180L, TimeUnit.SECONDS).retry(0L);
        return source.map(new JsonResultParser(5));
    }

}
