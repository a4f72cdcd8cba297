package payment;

import java.util.List;
import java.util.concurrent.Callable;

import app.fines.store.PayHistoryHelper;

import ru.talnelia.db.table.PayObject;

public final class ValidateCountCallable implements Callable {
    public final PaymentRequests owner;

    public final List payObjects;

    public final boolean strict;

    public ValidateCountCallable(final PaymentRequests owner, final List payObjects) {
        this.owner = owner;
        this.payObjects = payObjects;
        // The only constructor sets strict to false.
        this.strict = false;
    }

    @Override
    public final Object call() {

        final PayHistoryHelper calculator = this.owner.calculator;

        int count = 0;
        for (final PayObject payObject : (List<PayObject>) payObjects) {
            count += calculator.save(payObject.validate(), this.strict);
        }

        return count;
    }

}
