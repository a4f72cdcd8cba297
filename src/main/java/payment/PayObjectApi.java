package payment;

import ru.talnelia.db.table.PayObject;

import rxops.RequestPipeline;

/**
 * Sends a single PayObject; PayObjectApiClient implements it.
 */
public interface PayObjectApi {

    RequestPipeline sendPayObject(PayObject payObject);

}
