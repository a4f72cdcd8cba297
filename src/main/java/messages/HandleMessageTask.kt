package messages

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import notification2.NotificationDispatcher
import ru.talnelia.fcm.FcmHelper

/**
 * Handles one push payload off the main thread, in the handler's coroutine scope.
 */
class HandleMessageTask(
    private val data: Map<String, String>,
    private val handler: FcmHelper,
    private val context: Context
) {
    fun launch(): Job = handler.scope.launch(Dispatchers.IO) {
        NotificationDispatcher(data, handler, context).invoke()
    }
}
