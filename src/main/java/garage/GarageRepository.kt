/*
 * Contract for persisting GarageObject records. loadAll and each Async method return a Single for
 * the caller to subscribe to. update, insertIfAbsent, deleteAll and findExisting return their
 * result directly. addObserver takes a java.util.Observer.
 */
package garage

import ru.talnelia.db.table.GarageObject
import java.io.File
import java.util.Observer
import io.reactivex.Single

interface GarageRepository {

    @Suppress("rawtypes")
    fun loadAll(): Single<MutableList<GarageObject?>?>

    fun addObserver(observer: Observer)

    @Suppress("rawtypes")
    fun insertIfAbsentAsync(garageObject: GarageObject): Single<*>

    fun update(garageObject: GarageObject, batchMode: Boolean): Boolean

    @Suppress("rawtypes")
    fun copyFileAsync(fromFile: File, toFile: File, currentPath: String): Single<*>

    @Suppress("rawtypes")
    fun insertAsync(garageObject: GarageObject): Single<*>

    @Suppress("rawtypes")
    fun saveAsync(garageObject: GarageObject): Single<*>

    fun insertIfAbsent(garageObject: GarageObject): Boolean

    fun deleteAll(): Int

    @Suppress("rawtypes")
    fun updateRowAsync(garageObject: GarageObject): Single<*>

    fun findExisting(garageObject: GarageObject): GarageObject?
}
