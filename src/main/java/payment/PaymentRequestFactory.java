/*
 * Creates Singles to delete one PayObject, save a list, or load all; implemented by
 * PaymentRequests.
 */
package payment;

import java.util.List;

import ru.talnelia.db.table.PayObject;

import io.reactivex.Single;

public interface PaymentRequestFactory {

    Single createDeleteRequest(PayObject payObject);

    Single createSaveRequest(List payObjects);

    Single createLoadAllRequest();
}
