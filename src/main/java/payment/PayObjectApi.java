package payment;

import ru.talnelia.db.table.PayObject;

import io.reactivex.Single;

/**
 * Checks a single PayObject; PayObjectApiClient implements it.
 */
public interface PayObjectApi {

    Single checkState(PayObject payObject);

}
