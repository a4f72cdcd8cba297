/*
 * Turns push data into app models and posts a notification for a garage entry. The companion
 * PushMapper builds a GarageObject or a FineItem from a payload map, normalizing document and car
 * numbers. showMessageNotification works on the shared scope: it checks the payload's required
 * fields, looks the entry up in the repository and hands NotificationSender a NotificationData.
 */
package ru.talnelia.fcm

import android.content.Context
import android.text.TextUtils
import app.fines.store.GarageHelper
import app.fines.store.PayHistoryHelper
import garage.GarageRepository
import ru.talnelia.api.model.FineItem
import ru.talnelia.db.table.GarageObject
import ui.input.DocumentFormatter
import log.Logger
import notification.NotificationSender
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FcmHelper(
    val payHistoryHelper: PayHistoryHelper,
    private val garageRepository: GarageRepository
) {

    /**
     * Coroutines launched here run on Dispatchers.Default, and an uncaught exception is logged by
     * the handler instead of reaching the caller.
     */
    @JvmField val scope = CoroutineScope(Dispatchers.Default + Job() + CoroutineExceptionHandler { _, throwable ->
        Logger.instance.error(throwable, "FcmHelper caught unhandled error")
    })

    companion object PushMapper {

        fun toGarageObject(map: Map<String, Any?>): GarageObject {
            val docType = map["docType"] as String?
            val docNumber = DocumentFormatter.normalizeToCyrillic(map["docNumber"] as String?)
            val carNumber = DocumentFormatter.normalizeToLatin(map["carNumber"] as String?)
            val carRegion = map["carRegion"] as String?
            val inn = map["inn"] as String?

            val res = GarageObject()
            // Only the exact string "0" marks a vehicle document; any other value, null included,
            // makes a driver entry, e.g. docType "1" stores docNumber as driverDocument.
            if ("0" == docType) {
                res.type = "car"
                res.carDocument = docNumber
            } else {
                res.type = "driver"
                res.driverDocument = docNumber
            }
            res.carNumber = carNumber
            res.carRegion = carRegion

            return res
        }

        fun toFineItem(map: Map<String, Any?>): FineItem {
            val fine = FineItem()

            fine.billId = map["billNumber"] as String?
            fine.fineDate = map["billDate"] as String?
            fine.discountSum = map["discountSum"] as String?
            fine.hasDiscount = if (TextUtils.isEmpty(fine.discountSum)) 0 else 1
            fine.discountUntil = map["until"] as String?
            fine.sum = map["sum"] as String?

            return fine
        }
    }

    fun showMessageNotification(
        params: Map<String, Any>,
        garageObject: GarageObject,
        viewModeText: String?,
        context: Context,
        title: String?,
        text: String?,
    ) {
        scope.launch {
            launch(Dispatchers.IO) {
                val hasRequired = GarageHelper.hasRequiredFields(garageObject.type, params)
                val foundGarageObject = if (hasRequired) {
                    garageRepository.findExisting(garageObject)
                } else null

                // The push is dropped only when the payload has the required fields but no
                // matching stored entry; payloads lacking them still notify with empty params.
                if (hasRequired && foundGarageObject == null) {
                    Logger.instance.warn("The specified car not found in the db. Ignore push")
                    return@launch
                }

                val safeParams = (if (foundGarageObject != null) {
                    @Suppress("UNCHECKED_CAST")
                    (GarageHelper.toMap(foundGarageObject) as Map<String, Any>)
                } else null) ?: emptyMap()

                // A stored vehicle with num "A123BC" and reg "77" gives "A123BC77"; a driver gives
                // its vu value, possibly null; otherwise the string is empty.
                val idStr = when {
                    GarageHelper.isVehicle(safeParams) -> "${safeParams["num"]}${safeParams["reg"]}"
                    GarageHelper.isDriver(safeParams) -> safeParams["vu"]?.toString()
                    else -> ""
                }

                // Appending the view mode text gives different ids per mode, e.g. "A123BC77" plus
                // "2"; a null idStr leaves id 0.
                val id = idStr?.plus(viewModeText ?: "")
                val data = NotificationData(
                    id = id?.hashCode() ?: 0,
                    params = safeParams,
                    viewMode = NotificationData.ViewMode.ViewModeParser.parse(viewModeText)
                )

                NotificationSender.send(context, title, text, data)
            }
        }
    }
}
