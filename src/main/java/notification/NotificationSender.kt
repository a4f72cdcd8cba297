package notification

import android.content.Context
import ru.talnelia.fcm.NotificationData
import ru.talnelia.helper.NotificationsHelper

/**
 * Message notifications (title and text); a tap opens the fines list of the data's garage object,
 * the search, or the page named by openMenu.
 */
object NotificationSender {

    @JvmStatic
    fun send(context: Context, title: String?, text: String?, data: NotificationData) {
        NotificationsHelper.showFinesOrSearch(context, title, text, FinesNotifier.toInfo(data))
    }
}
