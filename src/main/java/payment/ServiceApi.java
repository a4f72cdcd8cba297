package payment;

import io.reactivex.Single;

/**
 * Loads by token, and by maxId together with token; PaymentApi implements it.
 */
public interface ServiceApi {

    Single loadByToken(String token);

    Single loadByIdAndToken(int maxId, String token);

}
