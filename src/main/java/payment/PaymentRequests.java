package payment;

import java.util.List;

import app.fines.store.PayHistoryHelper;

import garage.GarageListCallable;
import garage.TaskCallable;

import ru.talnelia.db.table.PayObject;

import io.reactivex.Single;

/**
 * Each method wraps a new callable in a Single. The callables receive this instance, and
 * ValidateCountCallable reads calculator through it.
 */
public final class PaymentRequests implements PaymentRequestFactory {

    public final PayHistoryHelper calculator;

    public PaymentRequests(final PayHistoryHelper calculator) {
        this.calculator = calculator;
    }

    @Override
    public final Single createRequest(final PayObject payObject) {
        return Single.fromCallable(new TaskCallable(this, 1, payObject));
    }

    @Override
    public final Single createListRequest(final List payObjects) {
        // The list is handled by ValidateCountCallable in non-strict mode.
        return Single.fromCallable(new ValidateCountCallable(this, payObjects));
    }

    @Override
    public final Single createAllRequest() {
        return Single.fromCallable(new GarageListCallable(1, this));
    }


}
