/*
 * Picks one of two list lookups by mode and runs it as a Callable. owner is cast to the type that
 * mode expects only when call() runs, so a mismatched owner fails there with ClassCastException
 * rather than in the constructor.
 */
package garage;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import db.dao.BaseDao;
import payment.PaymentRequests;

import ru.talnelia.db.exception.DatabaseException;

/**
 * Mode 0 loads all garage objects. Any other mode returns the historyHelper's payObjects list itself,
 * not a copy.
 */
public final class GarageListCallable implements Callable {

    public final Object owner;
    public final int mode;
    public GarageListCallable(int m, Object owner) {
        mode = m;
        this.owner = owner;
    }

    @Override
    public final Object call() {
        switch(mode) {
            case 0: {
                GarageRepositoryDbImpl repository = (GarageRepositoryDbImpl) owner;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(repository, "this$0");
                BaseDao garageDao = repository.garageDao;
                // getClass() acts as a null check: a null garageDao throws NullPointerException,
                // which neither catch below handles.
                garageDao.getClass();
                List garageObjects;
                // The inner catch wraps SQLException in DatabaseException and the outer one
                // catches that at once, so a failed query returns an empty list instead of
                // throwing.
                try {
                    try {
                        garageObjects = garageDao.dao.queryForAll();
                    } catch (SQLException e) {
                        throw new DatabaseException(e);
                    }
                } catch (DatabaseException exception) {
                    garageObjects = Collections.emptyList();
                }
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(garageObjects, "mGarageDatabaseModel.list");
                return garageObjects;
            }
            default: {
                // Later changes by the historyHelper show through to the caller.
                List payObjects = ((PaymentRequests)owner).historyHelper.cache;
                return payObjects;
            }
        }

    }
}
