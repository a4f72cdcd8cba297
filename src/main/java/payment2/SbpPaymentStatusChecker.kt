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

class SbpPaymentStatusChecker {
    /**
     * Logs every exception that escapes a coroutine launched in scope.
     */
    private object SbpPaymentExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ci.a_2.a.d(exception, "SbpPayer caught Exception")
            when (exception) {
                is ManualStoppedCancellationException -> {
                }
            }
        }
    }

    private val scope = CoroutineScope(Dispatchers.Default + Job() + SbpPaymentExceptionHandler)
    private val moshi = Moshi.Builder().add(t6.b_2()).build()

    /**
     * Listeners are always invoked on the main thread.
     */
    private suspend fun notifySuccess() =
        withContext(Dispatchers.Main) { listeners.forEach { it.triggerSuccess() } }

    private suspend fun notifyFailedPayment() =
        withContext(Dispatchers.Main) {
            listeners.forEach { it.triggerFailure(SbpPaymentFailType.FAILED_CHECKPAY) }
        }

    // Returns true once the payment reached a final state (success or failure)
    private suspend fun handlePaymentStatus(status: Int?): Boolean {
        // 1 means still pending. Null or unknown codes also keep polling.
        return when (status) {
            1 -> {
                ci.a_2.a.h("PAYMENT")
                ci.a_2.a.e("Wait, repeat obtaining after 15 seconds")
                false
            }

            2 -> {
                ci.a_2.a.h("PAYMENT")
                ci.a_2.a.e("Yes, SUCCESS_PAYMENT")
                notifySuccess()
                true
            }

            3 -> {
                ci.a_2.a.h("PAYMENT")
                ci.a_2.a.b("Nooo, FAILED_PAYMENT")
                notifyFailedPayment()
                true
            }

            else -> false
        }
    }

    var job: Job? = null
    private val listeners = mutableListOf<PaymentStatusChecker>()

    /**
     * The AutoStopped cause tells this apart from a user stop. Listeners are dropped without any
     * callback.
     */
    fun completeObtainPaymentStatus() {
        ci.a_2.a.h("PAYMENT")
        ci.a_2.a.g("completeObtainPaymentStatus")
        job?.cancel(AutoStoppedCancellationException)
        listeners.clear()
    }

    /**
     * Only paymentId identifies the active task. key is never compared.
     */
    data class Param(val paymentId: String, val key: String?)

    var activeParam: Param? = null

    /**
     * A listener added while a job is active gets triggerSuccess at once if its paymentId is null
     * or matches the active one.
     */
    fun addListener(listener: PaymentStatusChecker) {
        listeners += listener
        val isActive = job?.isActive == true
        if (isActive) activeParam?.let { activeParamNN ->
            if (listener.paymentId == null || activeParamNN.paymentId == listener.paymentId)
                listener.triggerSuccess()
            else null // ignore this listener
        }
    }

    /**
     * Does nothing unless param.paymentId equals the active task's id.
     */
    fun stopObtainPaymentStatus(
        param: Param
    ) {
        ci.a_2.a.h("PAYMENT")
        ci.a_2.a.g("stopObtainPaymentStatus($param)")
        if (activeParam?.paymentId != param.paymentId) {
            ci.a_2.a.h("PAYMENT")
            ci.a_2.a.b("No active SBP task with specified parameters found")
            return
        }
        // Cancel before clearing state, so the cancelled job's work cannot act on a new
        // activeParam.
        job?.cancel(ManualStoppedCancellationException)
        job = null
        activeParam = null
        // A listener with a null paymentId matches any payment. Afterwards every listener is
        // removed, matching or not.
        scope.launch(Dispatchers.Main) {
            ci.a_2.a.h("PAYMENT")
            ci.a_2.a.f("Trigger sbpPaymentStatusListeners")
            listeners.filter { listener ->
                listener.paymentId.let { it == null || it == param.paymentId }
            }.forEach { listener -> listener.triggerFailure(SbpPaymentFailType.CANCELLED) }
            listeners.clear()
        }
    }

    abstract class PaymentStatusChecker(
        val paymentId: String?
    ) {
        abstract fun triggerSuccess()
        abstract fun triggerFailure(failType: SbpPaymentFailType)
        abstract fun triggerNotify()
    }
}
