package payment;

import rxops.RequestPipeline;

/**
 * Loads by token, and by maxId together with token; PaymentApi implements it.
 */
public interface ServiceApi {

    RequestPipeline loadByToken(String token);

    RequestPipeline loadByIdAndToken(int maxId, String token);

}
