/*
 * Defers saving one GarageObject by calling GarageRepositoryDbImpl.update with true and returns
 * whatever update returns. Both fields are null-checked only when call() runs. PaymentCallable
 * mode 0 makes the same call with false.
 */
package garage;

import ru.talnelia.db.table.GarageObject;

import java.util.concurrent.Callable;

public final class GarageSaveCallable implements Callable {

    public final GarageRepositoryDbImpl owner;
    public final GarageObject garageObject;
    public GarageSaveCallable(GarageRepositoryDbImpl owner, GarageObject garageObject) {
        this.owner = owner;
        this.garageObject = garageObject;
    }

    @Override
    public final Object call() {
        GarageRepositoryDbImpl repository = owner;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(repository, "this$0");
        GarageObject item = garageObject;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "$garageObject");
        return repository.update(item, true);
    }
}
