package payment;

import io.reactivex.Single;

/**
 * Loads by token, and by maxId together with token; PaymentApi implements it.
 */
public interface AutopayApi {

    Single loadAutopayPayments(String token);

    Single acknowledgeAutopayPayments(int maxId, String token);

}
