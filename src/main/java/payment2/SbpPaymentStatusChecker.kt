/*
 * Tracks the status of one SBP payment at a time and sends the results to registered listeners on
 * the main thread. handlePaymentStatus either leaves the payment pending or tells every listener
 * about success or failure. stopObtainPaymentStatus cancels job with a manual-stop exception and
 * sends CANCELLED to matching listeners, while completeObtainPaymentStatus cancels with an
 * auto-stop exception and drops all listeners. job and activeParam are public and are only ever
 * cleared here, never assigned.
 */
package payment2

import com.squareup.moshi.Moshi
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.talnelia.payment.AutoStoppedCancellationException
import ru.talnelia.payment.ManualStoppedCancellationException
import ru.talnelia.payment.SbpPaymentFailType
import timber.log.Timber

class SbpPaymentStatusChecker {
    /**
     * Logs any exception from coroutines in scope that is not handled elsewhere.
     */
    private object SbpPaymentExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Timber.e(exception, "SbpPayer caught Exception")
            when (exception) {
                is ManualStoppedCancellationException -> {
                }
            }
        }
    }

    val scope = CoroutineScope(Dispatchers.Default + Job() + SbpPaymentExceptionHandler)
    val moshi = Moshi.Builder().build()

    /**
     * Both notifiers switch to the main dispatcher so listeners run on the UI thread, and the
     * caller stays suspended until every listener has run.
     */
    private suspend fun notifySuccess() =
        withContext(Dispatchers.Main) { listeners.forEach { it.triggerSuccess() } }

    private suspend fun notifyFailedPayment() =
        withContext(Dispatchers.Main) {
            listeners.forEach { it.triggerFailure(SbpPaymentFailType.FAILED_PAYMENT) }
        }

    // Returns true once the payment reached a final state (success or failure)
    suspend fun handlePaymentStatus(status: Int?): Boolean {
        // Status 1, null and any unknown value return false without notifying anyone. Status 2
        // notifies success and 3 notifies failure, both returning true; listeners are not removed
        // by either case.
        return when (status) {
            1 -> {
                Timber.tag("PAYMENT")
                Timber.i("Wait, repeat obtaining after 15 seconds")
                false
            }

            2 -> {
                Timber.tag("PAYMENT")
                Timber.i("Yes, SUCCESS_PAYMENT")
                notifySuccess()
                true
            }

            3 -> {
                Timber.tag("PAYMENT")
                Timber.e("Nooo, FAILED_PAYMENT")
                notifyFailedPayment()
                true
            }

            else -> false
        }
    }

    /**
     * Cancelled by both stop methods, each with its own exception type.
     */
    var job: Job? = null
    /**
     * Listeners stay registered until a stop call clears them, because notifying does not remove
     * them.
     */
    val listeners = mutableListOf<PaymentStatusListener>()

    fun completeObtainPaymentStatus() {
        Timber.tag("PAYMENT")
        Timber.v("completeObtainPaymentStatus")
        // Only the job is cancelled; activeParam keeps its value, so a later
        // stopObtainPaymentStatus for the same id still passes its check.
        job?.cancel(AutoStoppedCancellationException)
        listeners.clear()
    }

    /**
     * Identifies a status task; only paymentId is compared, and key is just carried along.
     */
    data class Param(val paymentId: String, val key: String?)

    var activeParam: Param? = null

    /**
     * A listener added while a job is active gets triggerProcessing at once if its paymentId is null
     * or matches the active one.
     */
    fun addListener(listener: PaymentStatusListener) {
        listeners += listener
        // Example: with an active job for payment "A", a listener for "A" or with a null id gets
        // triggerProcessing at once, while a listener for "B" is only added.
        val isActive = job?.isActive == true
        if (isActive) activeParam?.let { activeParamNN ->
            if (listener.paymentId == null || activeParamNN.paymentId == listener.paymentId)
                listener.triggerProcessing()
            else null // ignore this listener
        }
    }

    fun stopObtainPaymentStatus(
        param: Param
    ) {
        Timber.tag("PAYMENT")
        Timber.v("stopObtainPaymentStatus($param)")
        // A null activeParam never matches, so when no task is tracked this call just logs and
        // returns.
        if (activeParam?.paymentId != param.paymentId) {
            Timber.tag("PAYMENT")
            Timber.w("No active SBP task with specified parameters found")
            return
        }
        job?.cancel(ManualStoppedCancellationException)
        job = null
        activeParam = null
        // Listeners are notified on the main dispatcher after this function returns. The clear
        // also removes listeners for other payment ids, even though they got no callback.
        scope.launch(Dispatchers.Main) {
            Timber.tag("PAYMENT")
            Timber.i("Trigger sbpPaymentStatusListeners")
            listeners.filter { listener ->
                listener.paymentId.let { it == null || it == param.paymentId }
            }.forEach { listener -> listener.triggerFailure(SbpPaymentFailType.CANCELLED) }
            listeners.clear()
        }
    }

    /**
     * Callbacks for one payment, or for any payment when paymentId is null.
     */
    abstract class PaymentStatusListener(
        val paymentId: String?
    ) {
        abstract fun triggerSuccess()
        abstract fun triggerFailure(failType: SbpPaymentFailType)
        abstract fun triggerProcessing()
    }
}
