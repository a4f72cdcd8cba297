/*
 * Routes one incoming push payload, a string-to-string map, to a notification path chosen by its
 * "pushType" value. invoke() reads fields from the map, turns them into garage, fine or payment
 * objects, and hands them to FinesNotifier, NotificationsHelper, NotificationHelper,
 * NotificationSender, the FcmHelper or a PromoService job. A missing pushType, or one matching no
 * branch, does nothing. Types "2" and "3" post a notification only while autopay is enabled, but
 * type "2" saves the payment record first in every case.
 */
package notification2

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.core.app.JobIntentService
import ru.talnelia.helper.NotificationsHelper
import ru.talnelia.helper.TextHelper
import app.fines.store.GarageHelper
import log.Logger
import notification.FinesNotifier
import notification.NotificationSender
import analytics.AppPreferences
import ru.talnelia.R
import ru.talnelia.api.model.FineItem
import ru.talnelia.db.table.GarageObject
import ru.talnelia.db.table.PayObject
import ru.talnelia.fcm.FcmHelper
import ru.talnelia.fcm.NotificationData
import ru.talnelia.service.PromoService
import ru.talnelia.ui.fine.view.FineDetailActivity
import ru.talnelia.ui.history.HistoryActivity

/**
 * Holds the payload, the FcmHelper whose payHistoryHelper and message display are used, and the
 * Context used for strings, intents and system services.
 */
internal class NotificationDispatcher(
    private val data: Map<String, String?>,
    private val helper: FcmHelper,
    private val context: Context
) {
    operator fun invoke() {
        // only the keys are logged, the values may carry personal data and payment keys
        Logger.debug("onNotificationReceived " + data.keys)

        // The values are compared as strings; a null result from a missing key matches no branch,
        // so the push is dropped.
        when (data.get("pushType")) {
            "0" -> {
                val garageObject: GarageObject = FcmHelper.PushMapper.toGarageObject(data)
                // The error flag is set only when the value is exactly the string "debug_error";
                // any other value or a missing key leaves it false.
                val hasError: Boolean = data.get("debug_error") == "debug_error"
                val totalCount: Int = TextHelper.parseCount(data.get("finesCount"))
                val newCount: Int = TextHelper.parseCount(data.get("finesNew"))
                val paidCount: Int = TextHelper.parseCount(data.get("finesPayed"))


                // The total count alone never triggers a notification; for example finesCount "5",
                // finesNew "0", finesPayed "0" and no debug_error shows nothing.
                if (hasError || newCount > 0 || paidCount > 0) {
                    @Suppress("UNCHECKED_CAST")
                    val params = GarageHelper.toMap(garageObject) as Map<String, Any>

                    // The displayed name depends on the kind of garage object: a vehicle gets num
                    // and reg merged by a format string, a driver gets vu, and anything else gets
                    // the payer's full name, falling back to inn when that name is blank.
                    val name =
                        if (GarageHelper.isVehicle(params)) {
                            context.getString(
                                R.string.notification_merge_parts,
                                params["num"].toString(),
                                params["reg"]
                            )
                        } else if (GarageHelper.isDriver(params)) {
                            params["vu"].toString()
                        } else {
                            // takeIf turns a blank built name into null, so the elvis falls
                            // through to params["inn"], which may itself be null.
                            AppPreferences.getPayerName().let {
                                TextHelper.buildFullName(
                                    it["lastName"],
                                    it["firstName"],
                                    it["middleName"]
                                )
                            }?.takeIf { it.isNotBlank() }
                                ?: params["inn"]
                        }

                    // The id comes from the name's hashCode, so pushes naming the same subject
                    // share an id; a null name gives id 0.
                    val notificationData = NotificationData(
                        id = name?.hashCode() ?: 0,
                        error = hasError,
                        countNew = newCount,
                        countPayed = paidCount,
                        countTotal = totalCount,
                        params = params
                    )

                    FinesNotifier.show(
                        context = context,
                        ticker = context.getString(R.string.has_new_info_about_fines_ticker),
                        contentTitle = context.getString(
                            R.string.has_new_info_about_fines_title,
                            name
                        ),
                        data = notificationData
                    )
                }
            }

            "1" -> {
                val garageObject: GarageObject = FcmHelper.PushMapper.toGarageObject(data)
                val fineItem: FineItem = FcmHelper.PushMapper.toFineItem(data)
                // A missing "days" key becomes an empty string, which skips parsing and leaves
                // days at 0.
                val daysText: String = data.get("days").orEmpty()
                var days = 0

                // Parsing tries Int first, then Float truncated toward zero. For example "3" gives
                // 3, "3.7" gives 3, and "abc" keeps 0.
                if (!TextUtils.isEmpty(daysText)) {
                    try {
                        days = daysText.toInt()
                    } catch (e: Exception) {
                        try {
                            days = daysText.toFloat().toInt()
                        } catch (e2: Exception) {
                            // ignore
                        }
                    }
                }

                NotificationsHelper.showPayDayReminder(context, garageObject, fineItem, days)
            }

            "2" -> {
                // Each PayObject field is copied straight from its payload key, so absent keys
                // leave that field null.
                val item = PayObject()
                item.billId = data.get("postNumber")
                item.fineDate = data.get("postDate")
                item.sum = data.get("sum")

                item.first = data.get("firstName")
                item.last = data.get("lastName")
                item.middle = data.get("middleName")

                item.id = data.get("id")
                item.key = data.get("key")
                item.payDate = data.get("payDate")

                item.resultUrl = data.get("resultUrl")
                item.infoUrl = data.get("infoUrl")

                // The validated object is the one saved and shown. The save runs before the
                // autopay check, so history is recorded even when no notification appears.
                val payObject = item.validate()
                helper.payHistoryHelper.save(payObject, true)

                // The autopay preference gates only the visible notification, not the save above.
                if (AppPreferences.isAutopayEnabled) {

                    val intent = Intent(context, HistoryActivity::class.java)
                    val amount = payObject.sum
                    val billId = payObject.billId
                    // The ticker string is reused as the title. The bill id's hashCode is both the
                    // notification id and the PendingIntent request code, so a later push for the
                    // same bill replaces the earlier one.
                    NotificationHelper.showNotification(
                        context,
                        intent,
                        null,
                        context.getString( R.string.has_new_info_about_fines_ticker),
                        context.getString(R.string.has_new_info_about_fines_ticker),
                        String.format(
                            context.getString(R.string.autopay_info_message),
                            billId,
                            amount
                        ),
                        billId.hashCode()
                    )
                }
            }

            "3" -> {
                val garageObject: GarageObject = FcmHelper.PushMapper.toGarageObject(data)
                val fineItem: FineItem = FcmHelper.PushMapper.toFineItem(data)
                // A missing "dataUrl" becomes an empty string, which still goes into the intent
                // extras and the id hash.
                val url: String = data.get("dataUrl").orEmpty()


                if (AppPreferences.isAutopayEnabled) {
                    val intent = Intent(context, FineDetailActivity::class.java)
                    intent.putExtra("extra_fi", fineItem)
                    intent.putExtra("extra_go", garageObject)
                    intent.putExtra("extra_uri", url)

                    val discount = fineItem.discountSum
                    val sum = fineItem.sum
                    var discountValue = 0.0

                    // An unparsable discount leaves discountValue at 0.0, so the full sum is shown
                    // instead.
                    try {
                        discountValue = discount.toDouble()
                    } catch (e: Exception) {
                        // ignore
                    }

                    // For example a discountSum of "250" parses to 250.0 and is shown, while "0"
                    // or "" falls back to sum.
                    val paySum = if (discountValue > 0.0) discount else sum
                    val errorBody: String = context.getString(
                        R.string.error_auto_pay,
                        fineItem.billId,
                        paySum
                    )
                    // Three hashCodes are summed into the notification id; Int addition wraps on
                    // overflow, so the id can be negative.
                    val notificationHash = (garageObject.hashCode() + fineItem.hashCode() + url.hashCode() )
                    // This local named data shadows the payload map for the rest of the block.
                    val data = NotificationData(
                        id = notificationHash,
                        error = true,
                        errorText = errorBody,
                        params = GarageHelper.toMap(garageObject) as Map<String, Any>
                    )

                    FinesNotifier.showWithIntent(
                        context, context.getString(R.string.error_auto_pay_caption),
                        context.getString(R.string.error_auto_pay_caption), intent, data
                    )
                }
            }

            "5" -> JobIntentService.enqueueWork(
                context,
                PromoService::class.java,
                2,
                PromoService.createIntent(context, data.get("approveKey"), false)
            )

            "6" -> {
                // The garage object is passed both as its map form and as itself, along with the
                // raw viewMode, title and message strings.
                val garageObject: GarageObject = FcmHelper.PushMapper.toGarageObject(data)
                // The message is built and handed on in the helper's scope.
                @Suppress("UNCHECKED_CAST")
                helper.showMessageNotification(
                    GarageHelper.toMap(garageObject) as Map<String, Any>,
                    garageObject,
                    data.get("viewMode"),
                    context,
                    data.get("title"),
                    data.get("message")
                )
            }

            "7" -> {
                // The id is the hashCode of the payload's values, so two pushes with identical
                // values get the same id; no garage params are attached.
                val valuesHash = data.values.hashCode()
                NotificationSender.send(
                    context,
                    data.get("title"),
                    data.get("message"),
                    NotificationData(
                        id = valuesHash,
                        params = emptyMap(),
                        viewMode = NotificationData.ViewMode.ViewModeParser.parse(data.get("viewMode")),
                        openMenu = data.get("openMenu")
                    )
                )
            }


        }
    }
}
