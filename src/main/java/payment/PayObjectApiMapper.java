/*
 * Casts its input to PayObject, so other input throws ClassCastException, and returns the API's
 * state-check Single for it.
 */
package payment;

import functions.RequestFunction;

import ru.talnelia.db.table.PayObject;

import io.reactivex.Single;

public final class PayObjectApiMapper extends RequestFunction {
    public final PayObjectApi api;

    public PayObjectApiMapper(final PayObjectApi api) {
        this.api = api;
    }

    @Override
    public final Single apply(final Object obj) {
        return this.api.checkState((PayObject) obj);
    }

}
