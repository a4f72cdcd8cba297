/*
 * When called, this saves a list of PayObjects through the owner's PayHistoryHelper, validating
 * each object first, and returns the sum of the helper's per-object results.
 */
package payment;

import java.util.List;
import java.util.concurrent.Callable;

import app.fines.store.PayHistoryHelper;

import ru.talnelia.db.table.PayObject;

public final class SavePayObjectsCallable implements Callable {
    public final PaymentRequests owner;

    public final List payObjects;

    public final boolean replace;

    public SavePayObjectsCallable(final PaymentRequests owner, final List payObjects) {
        this.owner = owner;
        this.payObjects = payObjects;
        // The only constructor sets replace to false.
        this.replace = false;
    }

    @Override
    public final Object call() {

        // The helper is read from owner when the callable runs, not when it is built.
        final PayHistoryHelper historyHelper = this.owner.historyHelper;

        // Example: three objects whose saves return 1, 0 and 1 give a result of 2.
        int count = 0;
        // The list is raw, so any element that is not a PayObject throws ClassCastException here.
        for (final PayObject payObject : (List<PayObject>) payObjects) {
            count += historyHelper.save(payObject.validate(), this.replace);
        }

        return count;
    }

}
