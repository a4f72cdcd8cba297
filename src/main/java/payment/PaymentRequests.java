package payment;

import java.util.List;

import app.fines.store.PayHistoryHelper;

import garage.GarageListCallable;
import garage.TaskCallable;

import ru.talnelia.db.table.PayObject;

import rxops.RequestSource;

/**
 * Each method wraps a new callable in a RequestSource. The callables receive this instance, and
 * ValidateCountCallable reads calculator through it.
 */
public final class PaymentRequests implements PaymentRequestFactory {

    public final PayHistoryHelper calculator;

    public PaymentRequests(final PayHistoryHelper calculator) {
        this.calculator = calculator;
    }

    @Override
    public final RequestSource createRequest(final PayObject payObject) {
        return new RequestSource(new TaskCallable(this, 1, payObject));
    }

    @Override
    public final RequestSource createListRequest(final List payObjects) {
        // The list is handled by ValidateCountCallable in non-strict mode.
        return new RequestSource(new ValidateCountCallable(this, payObjects));
    }

    @Override
    public final RequestSource createAllRequest() {
        return new RequestSource(new GarageListCallable(1, this));
    }


}
