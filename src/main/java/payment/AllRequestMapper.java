/*
 * Ignores its input and returns a fresh load-all request from the factory each time it is applied.
 */
package payment;

import functions.RequestFunction;

import io.reactivex.Single;

public final class AllRequestMapper extends RequestFunction {

    public final PaymentRequestFactory factory;

    public AllRequestMapper(final PaymentRequestFactory factory) {
        this.factory = factory;
    }

    @Override
    public final Single apply(final Object __) {
        return this.factory.createLoadAllRequest();
    }
}
