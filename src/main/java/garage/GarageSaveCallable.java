package garage;

import ru.talnelia.db.table.GarageObject;

import java.util.concurrent.Callable;

/**
 * Same as PaymentCallable mode 0, except that update gets true instead of false.
 */
public final class GarageSaveCallable implements Callable {

    public final GarageRepositoryDbImpl owner;
    public final GarageObject garageObject;
    public GarageSaveCallable(GarageRepositoryDbImpl owner, GarageObject garageObject) {
        this.owner = owner;
        this.garageObject = garageObject;
    }

    @Override
    public final Object call() {
        GarageRepositoryDbImpl mutableLiveData = owner;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mutableLiveData, "this$0");
        GarageObject mappedObjects = garageObject;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mappedObjects, "$garageObject");
        return mutableLiveData.update(mappedObjects, true);
    }
}
