package app.fines2;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import payment2.PaymentManager;
import ru.talnelia.api.model.response.PaygateStateResp;
import timber.log.Timber;

/**
 * Sends params to the paygate's urlStarter with no body. payer and data are not sent, and none of
 * the three reaches the log.
 */
public final class SbpPaymentCallable implements Callable {
    public final Map params;
    public final Map payer;
    public final JSONObject data;

    /**
     * A LinkedHashMap keeps its insertion order, so params are sent in that order.
     */
    public SbpPaymentCallable(LinkedHashMap params, HashMap payer, JSONObject data) {
        this.params = params;
        this.payer = payer;
        this.data = data;
    }

    @Override
    public final Object call() {
        Map requestParams = params;
        Intrinsics.checkNotNullParameter(requestParams, "$params");
        Map requestPayer = payer;
        Intrinsics.checkNotNullParameter(requestPayer, "$payer");
        JSONObject requestData = data;
        Intrinsics.checkNotNullParameter(requestData, "$data");
        Timber.tag("PAYMENT");
        Timber.d("requestPaymentSbp");
        // Fetched again on every call(). A null state, or a state without data, means no URL and
        // the error JSON is returned.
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
        String result;
        // without a paygate URL the error response is returned directly
        if (urlStarter != null) {
            Map map = params;
            // Passes null as the body, whereas PaymentUrlCallable can send data.toString() here.
            result = HttpRequests.sendRequest(urlStarter, map, null, PayFineService.getErrorJson());
        } else {
            result = PayFineService.getErrorJson();
        }
        return result;
    }
}
