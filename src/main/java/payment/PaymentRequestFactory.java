package payment;

import java.util.List;

import ru.talnelia.db.table.PayObject;

import rxops.RequestSource;

/**
 * Builds request sources for pay objects: one object, a list of them, or all of them.
 */
public interface PaymentRequestFactory {

    RequestSource createRequest(PayObject payObject);

    RequestSource createListRequest(List payObjects);

    RequestSource createAllRequest();
}
