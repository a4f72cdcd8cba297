package paytools

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import log.Logger
import ru.talnelia.ui.pay.PayActivity

/**
 * Receives the Google Pay readiness answer. The Google Pay button is shown either way, so the
 * answer is only logged.
 */
class GooglePayReadyListener(private val activity: PayActivity) : OnCompleteListener<Boolean> {
    override fun onComplete(task: Task<Boolean>) {
        val ready = task.isSuccessful && task.result == true
        Logger.tag("PAYMENT")
        Logger.info("isReadyToPay: $ready")
    }
}
