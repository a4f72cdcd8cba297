/*
 * Database-backed GarageRepository that is also a java.util.Observable, so its inherited
 * addObserver satisfies the interface. Synchronous methods call GarageDao directly, count any
 * failure as zero affected rows, and notify observers only when exactly one row changed. Async
 * methods wrap a callable in Single.fromCallable, so work starts only when a subscriber arrives.
 * Only one instance may be constructed.
 */
package garage

import db.dao.GarageDao
import app.fines.store.DbManager
import files.FileUtils
import io.reactivex.Single
import java.io.File
import java.sql.SQLException
import java.util.Collections
import java.util.Observable
import ru.talnelia.db.exception.DatabaseException
import ru.talnelia.db.table.GarageObject
import tasks.FileCopyCallable

class GarageRepositoryDbImpl(dbManager: DbManager) : Observable(), GarageRepository {

    @JvmField val garageDao: GarageDao =
        dbManager.garageDao

    companion object {
        /**
         * Set by the first instance and not cleared here; a later construction sees it and throws.
         */
        var sInstance: GarageRepositoryDbImpl? = null
    }

    init {
        if (sInstance != null && sInstance != this) {
            throw RuntimeException("GarageRepositoryDbImpl is not allowed being instantiated twice and more. As singleton only.")
        }
        sInstance = this
    }

    override fun loadAll(): Single<MutableList<GarageObject?>?> {
        @Suppress("UNCHECKED_CAST")
        return Single.fromCallable(GarageListCallable(0, this) as java.util.concurrent.Callable<MutableList<GarageObject?>?>)
    }

    @Suppress("rawtypes")
    override fun insertIfAbsentAsync(garageObject: GarageObject): Single<*> {
        return Single.fromCallable(TaskCallable(this, 0, garageObject))
    }

    override fun update(garageObject: GarageObject, batchMode: Boolean): Boolean {
        // With no lastRequest, the three request fields are copied from the stored row, if found,
        // so the update keeps them.
        if (garageObject.lastRequest == null) {
            val existing = findExisting(garageObject)
            if (existing != null) {
                garageObject.setLastRequest(existing.lastRequest)
                garageObject.setLastRequestError(existing.lastRequestError)
                garageObject.setLastRequestTime(existing.lastRequestTime)
            }
        }

        // Example: a new object with no stored match is written with lastRequest and
        // lastRequestError both "", and its lastRequestTime is unchanged.
        if (garageObject.lastRequest == null) {
            garageObject.setLastRequest("")
        }

        if (garageObject.lastRequestError == null) {
            garageObject.setLastRequestError("")
        }

        var lines = 0

        // Any exception, including the wrapped SQLException, leaves lines at 0, so the method
        // returns false.
        try {
            try {
                lines = garageDao.dao.update(garageObject)
            } catch (e: SQLException) {
                throw DatabaseException(e)
            }
        } catch (e: Exception) {
        }

        // When batchMode is true, no notification is sent, even on success.
        if (lines == 1 && !batchMode) {
            this.setChanged()
            this.notifyObservers()
        }

        return lines == 1
    }

    @Suppress("rawtypes")
    override fun copyFileAsync(
        fromFile: File,
        toFile: File,
        currentPath: String,
    ): Single<*> {
        return Single.fromCallable(FileCopyCallable(fromFile, 3, toFile))
    }

    @Suppress("rawtypes")
    override fun insertAsync(garageObject: GarageObject): Single<*> {
        // Builds the same TaskCallable as insertIfAbsentAsync.
        return Single.fromCallable(TaskCallable(this, 0, garageObject))
    }

    @Suppress("rawtypes")
    override fun saveAsync(garageObject: GarageObject): Single<*> {
        return Single.fromCallable(GarageSaveCallable(this, garageObject))
    }

    override fun insertIfAbsent(obj: GarageObject): Boolean {
        var lines = 0

        try {
            // A thrown error counts as zero rows inserted.
            lines = garageDao.insertIfAbsent(obj)
        } catch (e: Exception) {
        }

        if (lines == 1) {
            this.setChanged()
            this.notifyObservers()
        }

        return lines == 1
    }

    override fun deleteAll(): Int {
        // If the query fails, the list is empty and deleteAll returns 0.
        val items: List<GarageObject> = try {
            try {
                garageDao.dao.queryForAll()
            } catch (e: SQLException) {
                throw DatabaseException(e)
            }
        } catch (e: DatabaseException) {
            Collections.emptyList()
        }
        var linesAll = 0
        for (item in items) {
            var lines = 0

            try {
                lines = garageDao.delete(item)
                // The image file is deleted only if the row delete did not throw; if the file
                // delete throws, the row still counts.
                FileUtils.deleteFile(File(item.imagePath))
            } catch (e: Exception) {
            }

            if (lines == 1) {
                this.setChanged()
                this.notifyObservers()
            }

            // Example: three rows where one delete throws gives a total of 2 and two
            // notifications.
            linesAll += lines
        }
        return linesAll
    }

    @Suppress("rawtypes")
    override fun updateRowAsync(garageObject: GarageObject): Single<*> {
        return Single.fromCallable(PaymentCallable(this, 0, garageObject))
    }

    override fun findExisting(model: GarageObject): GarageObject? {
        return garageDao.findExisting(model)
    }
}
