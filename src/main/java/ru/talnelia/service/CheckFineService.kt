/*
 * Background work that asks the fine API about one garage object passed in the intent, or about
 * every stored one, and then updates stored answers and raises notifications. onHandleWork filters
 * the action, skips objects checked within six hours and submits each remaining one with this
 * service as the callback. onResult keeps the response or error in the `update` field, and
 * onFinished reads that field, so onResult must come first for the same object. onFinished reads
 * the previous stored answer, presents the update, and if notifications are on, sends discount
 * reminders and compares the fine lists. processDiscounts tracks reminders at 1, 3 and 5 days
 * through each fine's notifDate.
 */
package ru.talnelia.service

import android.content.Intent
import androidx.core.app.JobIntentService
import app.di.AppComponent
import app.provider.ValueProvider
import common.diffFines
import format.PlateFormatter as Checks
import ru.talnelia.helper.NotificationsHelper.showPayDayReminder as sendDiscountNotification
import app.fines2.FineApi
import garage.GarageObjectUpdater
import garage.GarageRepositoryDbImpl
import java.sql.SQLException
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import notification.FinesNotifier
import format.AmountFormatter
import org.json.JSONObject
import analytics.AppPreferences
import app.presenter.FinePresenter
import ru.talnelia.R
import ru.talnelia.api.model.FineItem
import ru.talnelia.db.exception.DatabaseException
import ru.talnelia.db.table.FineObject
import ru.talnelia.db.table.GarageObject
import ru.talnelia.fcm.NotificationData
import app.fines.store.FineCache
import app.fines.store.GarageHelper
import app.dates.DateFormats

class CheckFineService : JobIntentService(), FineApi.FineCallback {

    companion object {
        const val DEFAULT_COUNT = 0
    }

    private lateinit var garageHelper: GarageHelper
    private lateinit var fineCache: FineCache
    /** The answer onResult builds for the object, stored by onFinished once the old one is read. */
    private var update: Map<String, *> = emptyMap<String, Any>()

    fun getFineCache(): FineCache {
        return fineCache
    }

    /**
     * Both helpers come from the AppComponent here, before any work or callback uses them.
     */
    override fun onCreate() {
        super.onCreate()

        // The cast throws unless the Application provides the AppComponent.
        @Suppress("UNCHECKED_CAST")
        val component = (application as ValueProvider<AppComponent>).provide()

        val helper = component.garageHelper
        Checks.checkNotNull(helper)
        garageHelper = helper
        val cache = component.fineCache
        Checks.checkNotNull(cache)
        fineCache = cache
    }

    override fun onError(args: Map<String, *>, ex: Throwable) {}

    /**
     * With no API answer, the service builds {"error": 4} in its place.
     */
    override fun onNoResult(args: Map<String, *>): JSONObject {
        val params = HashMap<String, Any>(1)
        params["error"] = 4
        return JSONObject(params)
    }

    override fun onResult(args: Map<String, *>, `object`: JSONObject?) {
        if (`object` == null) {
            return
        }
        // optInt gives 0 for a missing key, so an answer without "error" counts as a success.
        val error = `object`.optInt("error")
        val update = args.toMutableMap<String, Any?>()
        // On error only lrqe changes, so lrq and lrt keep the values carried in args. On success,
        // lrqe is cleared, lrq takes the body and lrt takes the current time.
        if (error > 0) {
            update["lrqe"] = `object`.toString()
        } else {
            update["lrqe"] = ""
            update["lrq"] = `object`.toString()
            update["lrt"] = System.currentTimeMillis()
        }
        this.update = update
    }

    override fun onFinished(args: Map<String, *>, response: JSONObject?) {
        if (response == null) {
            return
        }
        val hasGis = response.optInt("gis") > 0
        val isVehicle = GarageHelper.isVehicle(args)
        // A vehicle whose answer has gis above 0 gets no update, reminders or notification.
        if (hasGis && isVehicle) {
            return
        }

        var oldResponse: JSONObject? = null
        // Any failure here (no stored object, or a null or malformed last request) leaves
        // oldResponse null.
        try {
            val garageObject = garageHelper.findOrCreate(args)
            val lastRequest = garageObject.lastRequest
            oldResponse = JSONObject(lastRequest)
        } catch (ignored: Exception) {
        }

        // Throws a NullPointerException if the repository singleton has not been created yet.
        val responseHandler = GarageObjectUpdater(GarageRepositoryDbImpl.sInstance!!)
        FinePresenter(responseHandler).present(update)

        if (!AppPreferences.isNotificationsEnabled()) {
            return
        }

        val hasError = response.optInt("error") > 0

        // An error answer only re-sends reminders from the previous answer, if there is one, and
        // never produces a fine notification.
        if (hasError) {
            if (oldResponse != null) {
                processDiscounts(args, oldResponse)
            }
            return
        }

        processDiscounts(args, response)

        // The same comparison runs twice with the two answers swapped, and the results are read as
        // new fines and closed fines.
        val newFines = diffFines(getFineCache(), response, oldResponse)
        val closedFines = diffFines(getFineCache(), oldResponse, response)

        val oldError = oldResponse?.optInt("error") ?: 0

        val count = response.optInt("count")

        val hasNewFines = newFines.isNotEmpty()
        val hasClosedFines = closedFines.isNotEmpty()

        // A notification is raised only when at least one fine appeared or closed.
        if (!hasNewFines && !hasClosedFines) {
            return
        }

        // Throws if the object has no "id" or it is not an Int.
        val objectId = args["id"] as Int
        val objectType = args["type"] as String?
        @Suppress("UNCHECKED_CAST")
        val params = GarageHelper.toMap(GarageHelper.buildGarageObject(objectType, args)) as Map<String, Any>
        val errorMessage = if (hasError) getString(R.string.notification_error_caption) else null
        val data = NotificationData(objectId, hasError, errorMessage, newFines.size, closedFines.size, count, params)
        // For a vehicle the body is num followed by reg, so "A123BC" and 77 give "A123BC77";
        // otherwise it is the vu value.
        val messageBody = if (isVehicle) String.format("%s%s", args["num"].toString(), args["reg"]) else args["vu"] as String?
        val ticker = resources.getString(R.string.has_new_info_about_fines_ticker)
        val title = resources.getString(R.string.has_new_info_about_fines_title)
        val message = String.format(title, messageBody)
        FinesNotifier.showNotification(this, ticker, message, data)
    }

    override fun onHandleWork(intent: Intent) {
        val action = intent.action

        // Intents with any other action do nothing.
        if (action != "ru.talnelia.action.CHECK_FINE") {
            return
        }

        val garageObject = intent.getParcelableExtra<GarageObject>("garage_object")
        val garageObjects: List<GarageObject>?

        if (garageObject != null) {
            garageObjects = ArrayList<GarageObject>().apply {
                add(garageObject)
            }
        } else {
            val garageDao = garageHelper.garageDao
            // A database failure yields an empty list, so no object is checked on this run.
            garageObjects = try {
                try {
                    garageDao.dao.queryForAll()
                } catch (e: SQLException) {
                    throw DatabaseException(e)
                }
            } catch (e: DatabaseException) {
                emptyList()
            }
        }

        if (garageObjects == null) {
            return
        }

        for (garage in garageObjects) {

            // skip objects checked less than 6 hours ago
            if (!intent.hasExtra("ignore_time") &&
                System.currentTimeMillis() - garage.lastRequestTime < 21600000L) {
                continue
            }

            @Suppress("UNCHECKED_CAST")
            val args = GarageHelper.toMap(garage) as LinkedHashMap<String, Any>
            args["b"] = 0x1

            // Objects that lack the fields their type requires are never submitted.
            if (!GarageHelper.hasRequiredFields(args["type"] as String?, args)) {
                continue
            }

            // The answer comes back through onResult and onFinished on this service.
            FineApi.instance.submitFine(args, this)
        }
    }

    private fun processDiscounts(args: Map<String, *>, response: JSONObject) {
        val c = Calendar.getInstance(TimeZone.getDefault())
        c.timeInMillis = System.currentTimeMillis()
        // No reminders are sent before 08:00 local time: at 07:59 the method returns at once.
        if (c.get(Calendar.HOUR_OF_DAY) < 8) {
            return
        }

        val items = AmountFormatter.parseFines(response)
        val discounts = ArrayList<FineItem>()

        for (fine in items) {
            if (fine.hasDiscount > 0) {
                discounts.add(fine)
            }
        }

        if (discounts.isEmpty()) {
            return
        }

        for (fine in discounts) {
            val date = fine.discountUntil
            val now = System.currentTimeMillis()
            var then: Long
            try {
                then = DateFormats.DATE_FORMAT.parse(date).time
            } catch (ignored: Exception) {
                // An unparsable discount date becomes 0, which later gives a daysBetween of 0, so
                // the discount counts as ended.
                then = 0L
            }

            val days = (then - now) / (24 * 60 * 60 * 1000) // in days

            val dateNow = Date(now)
            val dateThen = Date(then)

            val calendar1 = DateFormats.toCalendar(dateNow)
            val calendar2 = DateFormats.toCalendar(dateThen)
            var daysBetween: Long = 0
            // Counts whole steps of one day until the start time passes the end. For example,
            // 10:00 on one day and midnight two days later give 2, and a past date gives 0.
            while (calendar1.before(calendar2)) {
                calendar1.add(Calendar.DAY_OF_MONTH, 1)
                daysBetween++
            }

            // A fine not in the cache gets a new FineObject built for it, and it is stored only
            // later, through addFine.
            val fineIndex = getFineCache().indexOf(fine)
            val fineObject: FineObject = if (fineIndex != -1)
                getFineCache().cache[fineIndex]
            else
                getFineCache().buildFineObject(fine, 0)

            // Discount period is over: remove the visible fine object
            if (daysBetween <= 0 && fineObject.visibility == 0) {
                val fineCache = getFineCache()
                try {
                    fineCache.cache.remove(fineObject)
                    fineCache.dao.delete(fineObject)
                    fineCache.load()
                } catch (ignored: Exception) {
                }
            }

            // Reminders go out only at 1, 3 or 5 days left. notifDate records the last count that
            // was reminded, so a value of 3 with 3 days left skips, and 1 day left then sends and
            // stores 1.
            if (daysBetween == 1L ||
                daysBetween == 3L ||
                daysBetween == 5L) {

                if (fineObject.notifDate.toLong() == daysBetween) {
                    continue
                }
            } else {
                continue
            }

            val daysRemained = daysBetween.toInt()

            fineObject.notifDate = daysRemained

            // Cached fines are updated in the database and the cache is reloaded, and any failure
            // is ignored; new fines go through addFine instead.
            if (fineIndex != -1) {
                val fineCache = getFineCache()
                if (fineCache.cache == null) {
                    fineCache.cache = ArrayList()
                }
                try {
                    val fineDao = fineCache.dao
                    try {
                        fineDao.dao.update(fineObject)
                    } catch (e: SQLException) {
                        throw DatabaseException(e)
                    }
                    fineCache.load()
                } catch (ignored: Exception) {
                }
            } else {
                getFineCache().addFine(fineObject)
            }

            // The reminder is sent whether or not the database update above succeeded.
            sendDiscountNotification(this,
                    GarageHelper.buildGarageObject(args["type"] as String?, args),
                    fine,
                    daysRemained)
        }
    }
}
