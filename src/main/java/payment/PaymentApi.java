package payment;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.transport.store.JsonResultParser;

import app.transport.store.ResponseParser;

import calls.TokenCallable;

import org.json.JSONObject;

import rxbase.TimedSource;

import rxops.RequestPipeline;
import rxops.RequestSource;

public final class PaymentApi implements ServiceApi {
    public static final String errorJson;

    static {
        final HashMap hashMap = new HashMap(1);
        hashMap.put("error", 3);
        final JSONObject jsonObject = new JSONObject(hashMap);
        errorJson = jsonObject.toString();
    }

    @Override
    public final RequestPipeline loadByToken(final String accessCode) {
        // Gives up after 180 seconds with a retry count of 0, and the reply goes to
        // ResponseParser(5).
        final TimedSource source = new RequestSource(new TokenCallable(1, accessCode)).timeout(180L, TimeUnit.SECONDS).retry(0L);
        return new RequestPipeline(source, new ResponseParser(5));
    }

    @Override
    public final RequestPipeline loadByIdAndToken(final int maxId, final String token) {
        // Uses the same limits as loadByToken, but the reply is handled by JsonResultParser(5).
        // token and maxId swap order here.
        final TimedSource source = new RequestSource(new AutopayHistoryCallable(token, maxId)).timeout(180L, TimeUnit.SECONDS).retry(0L);
        return new RequestPipeline(source, new JsonResultParser(5));
    }

}
