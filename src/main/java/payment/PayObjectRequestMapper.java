/*
 * Casts its input to PayObject and returns the factory's delete request. That Single is created
 * when apply runs.
 */
package payment;

import functions.RequestFunction;

import ru.talnelia.db.table.PayObject;

import io.reactivex.Single;

public final class PayObjectRequestMapper extends RequestFunction {

    public final PaymentRequestFactory factory;

    public PayObjectRequestMapper(final PaymentRequestFactory factory) {
        this.factory = factory;
    }


    @Override
    public final Single apply(final Object obj) {
        return this.factory.createDeleteRequest((PayObject) obj);
    }


}
