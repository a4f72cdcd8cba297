package garage

import ru.talnelia.db.table.GarageObject
import java.io.File
import java.util.Observer

interface GarageRepository {

    @Suppress("rawtypes")
    fun loadAll(): q7.c_2<MutableList<GarageObject?>?>

    /**
     * The database implementation satisfies this through java.util.Observable, whose notifications
     * carry no argument.
     */
    fun addObserver(observer: Observer)

    @Suppress("rawtypes")
    fun updateAsync(garageObject: GarageObject): q7.c_2<*>

    /**
     * Returns true only when exactly one row was updated. When batchMode is true, observers are
     * not notified.
     */
    fun update(garageObject: GarageObject, batchMode: Boolean): Boolean

    @Suppress("rawtypes")
    fun copyFileAsync(fromFile: File, toFile: File, saveFile: String): q7.c_2<*>

    @Suppress("rawtypes")
    fun insertAsync(garageObject: GarageObject): q7.c_2<*>

    @Suppress("rawtypes")
    fun saveAsync(garageObject: GarageObject): q7.c_2<*>

    fun delete(garageObject: GarageObject): Boolean

    fun deleteAll(): Int

    @Suppress("rawtypes")
    fun removeAsync(garageObject: GarageObject): q7.c_2<*>

    fun findExisting(garageObject: GarageObject): GarageObject?
}
