package notification

import android.content.Context
import android.content.Intent
import ru.talnelia.fcm.NotificationData
import ru.talnelia.helper.NotificationsHelper

/**
 * Fines notifications (the full layout with the counts), drawn by [NotificationsHelper].
 */
object FinesNotifier {

    /** New or closed fines of a garage object; a tap opens its fines list. */
    @JvmStatic
    fun showNotification(context: Context, ticker: String, contentTitle: String, data: NotificationData) {
        NotificationsHelper.showFinesList(context, contentTitle, ticker, toInfo(data))
    }

    @JvmStatic
    fun show(context: Context, ticker: String, contentTitle: String, data: NotificationData) {
        showNotification(context, ticker, contentTitle, data)
    }

    /** The full layout opening [intent] on a tap. */
    @JvmStatic
    fun showWithIntent(context: Context, ticker: String, caption: String, intent: Intent, data: NotificationData) {
        NotificationsHelper.getInstance().showFullNotification(context, ticker, caption, intent, toInfo(data))
    }

    @JvmStatic
    fun toInfo(data: NotificationData): NotificationsHelper.NotificationInfo {
        val info = NotificationsHelper.NotificationInfo()
        info.id = data.id
        info.isError = data.error
        info.errorText = data.errorText
        info.newFinesCount = data.countNew
        info.payedFinesCount = data.countPayed
        info.totalFinesCount = data.countTotal
        // No params means no garage object: the message notification then opens the search.
        info.params = if (data.params.isEmpty()) null else LinkedHashMap<String, Any>(data.params)
        info.target = data.openMenu
        info.viewMode = NotificationsHelper.NotificationInfo.ViewMode.values()[data.viewMode.ordinal]
        return info
    }
}
