package app.presenter

import app.fines.store.GarageHelper
import app.transport.store.LastRequestAndFileCallback
import app.transport.store.Ignorer
import garage.GarageObjectUpdater
import garage.LoadCallable
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ru.talnelia.db.table.GarageObject
import java.util.concurrent.Callable

/**
 * Stores a search into its garage object: the stored row with the same search fields is looked
 * up, then [LastRequestAndFileCallback] applies "lrq", "lrt" and "lrqe" of the map to it and saves it.
 */
class FinePresenter(@JvmField val updater: GarageObjectUpdater) {

    fun update(values: Map<String, *>) {
        val garageObject = GarageHelper.buildGarageObject(values["type"] as String?, values)
        // Mode 0 finds the stored object; without one the object built from the map is saved.
        @Suppress("UNCHECKED_CAST")
        val find = LoadCallable(updater.repository, 0, garageObject) as Callable<GarageObject>
        val observer = Maybe.fromCallable(find)
            .toSingle(garageObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LastRequestAndFileCallback(this, garageObject, values, 0), Ignorer(10))
        updater.disposables.add(observer)
    }

    fun present(values: Map<String, *>) {
        update(values)
    }
}
