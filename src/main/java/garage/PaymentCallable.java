package garage;

import app.fines2.HttpRequests;
import app.fines2.PayFineService;
import payment2.PaymentManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.Pair;

import ru.talnelia.api.model.response.PaygateStateResp;
import ru.talnelia.db.table.GarageObject;

/**
 * Mode 0 updates a garage object with false. Any other mode checks payment data and returns the
 * result text together with the allowed methods.
 */
public final class PaymentCallable implements Callable {
    public final Object first;
    public final Object second;
    public final int mode;
    public PaymentCallable(Object first, int m, Object second) {
        mode = m;
        this.first = first;
        this.second = second;
    }
    @Override
    public final Object call() {
        switch (mode) {
            case 0: {
                GarageRepositoryDbImpl mutableLiveData = (GarageRepositoryDbImpl)first;
                GarageObject mappedObjects = (GarageObject)second;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mutableLiveData, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mappedObjects, "$garageObject");
                return mutableLiveData.update(mappedObjects, false);
            }
            default: {
                Map payerData = (Map)first;
                String paymentData = (String)second;
                kotlin.Lazy tracker = PayFineService.errorJson;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(payerData, "$payerInfo");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(paymentData, "$postData");
                PaymentManager paymentManager = PaymentManager.INSTANCE;
                // The checker URL is read here, while the allowed methods come from a second
                // fetchPaygateState call below. The two calls may return different states.
                PaygateStateResp languagePreference1 = paymentManager.fetchPaygateState(true);
                PaygateStateResp.Data networkResponse;
                String urlCheck;
                if (languagePreference1 != null && (networkResponse = languagePreference1.getData()) != null) {
                    urlCheck = networkResponse.getUrlChecker();
                } else {
                    urlCheck = null;
                }
                String initialSelection;
                // Without a checker URL, no request is sent and the result is the error JSON
                // itself.
                if (urlCheck != null) {
                    String acceptLanguage = HttpRequests.versionName;
                    initialSelection = HttpRequests.sendRequest(urlCheck, payerData, paymentData, PayFineService.getErrorJson());
                } else {
                    initialSelection = PayFineService.getErrorJson();
                }
                PaygateStateResp paymentState = paymentManager.fetchPaygateState(true);
                PaygateStateResp.Data data;
                List allowedMethods;
                // Any null in state, data or allowed methods falls through to the single "card"
                // fallback.
                if (paymentState != null && (data = paymentState.getData()) != null && (allowedMethods = data.getAllowedMethods()) != null) {
                    return new Pair<>(initialSelection, allowedMethods);
                }
                return new Pair<>(initialSelection, kotlin.collections.CollectionsKt.listOf("card"));
            }
        }
    }
}
