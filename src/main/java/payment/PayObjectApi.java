package payment;

import ru.talnelia.db.table.PayObject;

import io.reactivex.Single;

/**
 * Sends a single PayObject; PayObjectApiClient implements it.
 */
public interface PayObjectApi {

    Single sendPayObject(PayObject payObject);

}
