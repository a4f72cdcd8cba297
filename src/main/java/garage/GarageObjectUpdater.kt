/*
 * Submits a GarageObject insert through the repository's insertIfAbsentAsync, runs it on the
 * RxJava IO scheduler and delivers onSuccess or onError on the Android main thread.
 */
package garage

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import ru.talnelia.db.table.GarageObject

class GarageObjectUpdater(@JvmField val repository: GarageRepository) {

    @JvmField val disposables = CompositeDisposable()

    fun insertObject(
        garageObject: GarageObject,
        onSuccess: Consumer<Any?>,
        onError: Consumer<Throwable>
    ) {
        val observer = repository.insertIfAbsentAsync(garageObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(onSuccess, onError)

        // Kept in disposables so callers can dispose pending inserts together.
        disposables.add(observer)
    }
}
