/*
 * Runs either a deferred garage update or a payment check as a Callable chosen by mode. Mode 0
 * calls GarageRepositoryDbImpl.update with false. Any other mode reads the checker URL from
 * PaymentManager's paygate state, posts the payer data and body to it, and returns a Pair of that
 * reply with the allowed payment methods.
 */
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
                GarageRepositoryDbImpl repository = (GarageRepositoryDbImpl)first;
                GarageObject garageObject = (GarageObject)second;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(repository, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(garageObject, "$garageObject");
                return repository.update(garageObject, false);
            }
            default: {
                Map payerData = (Map)first;
                String paymentData = (String)second;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(payerData, "$payerInfo");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(paymentData, "$postData");
                PaymentManager paymentManager = PaymentManager.INSTANCE;
                // The state is fetched again after the request rather than reused, and the allowed
                // methods are read from that second result.
                PaygateStateResp checkerState = paymentManager.fetchPaygateState(true);
                PaygateStateResp.Data checkerData;
                String checkerUrl;
                if (checkerState != null && (checkerData = checkerState.getData()) != null) {
                    checkerUrl = checkerData.getUrlChecker();
                } else {
                    checkerUrl = null;
                }
                String checkResult;
                // If the state, its data or its checker URL is null, no request is sent and
                // PayFineService.getErrorJson() is returned as the reply text.
                if (checkerUrl != null) {
                    checkResult = HttpRequests.sendRequest(checkerUrl, payerData, paymentData, PayFineService.getErrorJson());
                } else {
                    checkResult = PayFineService.getErrorJson();
                }
                PaygateStateResp paymentState = paymentManager.fetchPaygateState(true);
                PaygateStateResp.Data data;
                List allowedMethods;
                // A null state, data or method list at this point falls back to a one-item list
                // holding "card", so the Pair's second element is never null.
                if (paymentState != null && (data = paymentState.getData()) != null && (allowedMethods = data.getAllowedMethods()) != null) {
                    return new Pair<>(checkResult, allowedMethods);
                }
                return new Pair<>(checkResult, kotlin.collections.CollectionsKt.listOf("card"));
            }
        }
    }
}
