/*
 * Builds the response string for a payment request when called. It fetches the paygate state from
 * PaymentManager, takes urlStarter from that state's data, and sends params there through
 * HttpRequests, with data serialized as the body only when includeData is set. If the state, its
 * data or urlStarter is null, no request is made and PayFineService's error JSON is returned.
 */
package app.fines2;

import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import payment2.PaymentManager;
import ru.talnelia.api.model.response.PaygateStateResp;

public final class PaymentUrlCallable implements Callable {
    public final Map params;
    public final boolean includeData;
    public final JSONObject data;

    public PaymentUrlCallable(Map params, boolean includeData, JSONObject data) {
        this.params = params;
        this.includeData = includeData;
        this.data = data;
    }

    @Override
    public final Object call() {
        Map requestParams = params;
        Intrinsics.checkNotNullParameter(requestParams, "$params");
        JSONObject requestData = data;
        // data must be non-null even when includeData is false, so a null data fails here before
        // any network work starts.
        Intrinsics.checkNotNullParameter(requestData, "$data");
        PaygateStateResp paygateStateResp = PaymentManager.INSTANCE.fetchPaygateState(true);
        String urlStarter;
        if (paygateStateResp != null) {
            PaygateStateResp.Data data = paygateStateResp.getData();
            if (data != null) {
                urlStarter = data.getUrlStarter();
            } else {
                urlStarter = null;
            }
        } else {
            urlStarter = null;
        }
        String result = null;
        String body;
        // without a paygate URL the error response is returned directly
        if (urlStarter != null) {
            Map map = params;
            if (includeData) {
                body = data.toString();
            } else {
                // result is still null at this point, so without includeData the request is sent
                // with a null body.
                body = result;
            }
            // The same error JSON is also handed to sendRequest as its last argument.
            result = HttpRequests.sendRequest(urlStarter, map, body, PayFineService.getErrorJson());
        } else {
            result = PayFineService.getErrorJson();
        }
        return result;
    }
}
