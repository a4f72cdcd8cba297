package payment;

import java.util.List;

import app.fines.store.PayHistoryHelper;

import garage.GarageListCallable;
import garage.TaskCallable;

import ru.talnelia.db.table.PayObject;

import io.reactivex.Single;

/**
 * Each method wraps a new callable in a Single. The callables receive this instance, and
 * SavePayObjectsCallable reads historyHelper through it.
 */
public final class PaymentRequests implements PaymentRequestFactory {

    public final PayHistoryHelper historyHelper;

    public PaymentRequests(final PayHistoryHelper historyHelper) {
        this.historyHelper = historyHelper;
    }

    @Override
    public final Single createDeleteRequest(final PayObject payObject) {
        return Single.fromCallable(new TaskCallable(this, 1, payObject));
    }

    @Override
    public final Single createSaveRequest(final List payObjects) {
        // The list is handled by SavePayObjectsCallable in no-replace mode.
        return Single.fromCallable(new SavePayObjectsCallable(this, payObjects));
    }

    @Override
    public final Single createLoadAllRequest() {
        return Single.fromCallable(new GarageListCallable(1, this));
    }


}
