package payment;

import requests.RequestFunction;

import ru.talnelia.db.table.PayObject;

import rxcore.SingleTask;

public final class PayObjectRequestMapper extends RequestFunction {

    public final PaymentRequestFactory factory;

    public PayObjectRequestMapper(final PaymentRequestFactory factory) {
        this.factory = factory;
    }


    /**
     * The argument must be a PayObject; anything else fails the cast with ClassCastException.
     */
    @Override
    public final SingleTask request(final Object obj) {
        return this.factory.createRequest((PayObject) obj);
    }


}
