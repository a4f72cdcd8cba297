/*
 * Polls the fines service for a payment's status and reports the outcome to the checker's
 * listeners. run stores its params as the checker's active param and tells matching listeners that
 * processing began. It then waits 3 s and posts the active payment id and key up to 19 times, 15 s
 * apart. After the loop, listeners get a failure unless a final status was already handled, and
 * completeObtainPaymentStatus is called on every path.
 */
package payment2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import log.Logger
import app.fines2.HttpRequests
import app.fines2.PayFineService
import ru.talnelia.api.model.response.MntPaymentStatusResp
import ru.talnelia.payment.SbpPaymentFailType

class MntPaymentStatusCheck(
    private val checker: SbpPaymentStatusChecker,
    private val params: SbpPaymentStatusChecker.Param
) {
    suspend fun run() {
        // Set before notifying, because the listener filters and every poll read
        // checker.activeParam rather than params.
        checker.activeParam = params
        val url = "https://fines-service.example/ajax/check_mnt_payment_status"
        withContext(Dispatchers.Main) {
            checker.listeners.filter {
                // A listener with no paymentId hears about every payment; one with an id hears
                // only about the active one.
                it.paymentId == null || it.paymentId == checker.activeParam?.paymentId
            }.forEach {
                it.triggerProcessing()
            }
        }
        delay(3000)
        // Poll the payment status until it is resolved or the attempts run out
        var tries = 20
        // Set when handlePaymentStatus reported a final status, which already notified the listeners.
        var finished = false
        // The pre-decrement gives 19 attempts (tries 19 down to 1). Running out leaves tries at 0,
        // while any break leaves it at 1 or more, and the check after the loop relies on that.
        while (--tries > 0) {
            Logger.tag("PAYMENT")
            Logger.debug("Try to get MntPaymentStatusResp. trying left: $tries")
            // Read fresh on each attempt, so if activeParam is replaced elsewhere, the next
            // request uses the new one.
            val param = checker.activeParam
            val paymentId = param?.paymentId
            val key = param?.key
            val resp = if (paymentId != null && key != null) {
                val json = HttpRequests.sendRequest(
                    url,
                    mapOf("id" to paymentId, "key" to key),
                    null,
                    PayFineService.getErrorJson
                )
                try {
                    // A malformed body throws here; the exception is logged and resp becomes null,
                    // which ends polling as a failure.
                    checker.moshi.adapter(MntPaymentStatusResp::class.java).fromJson(json)
                } catch (e: Exception) {
                    Logger.tag("Payment")
                    Logger.error(e)
                    null
                }
            } else {
                null
            }
            Logger.tag("PAYMENT")
            Logger.info("MntPaymentStatusResp: $resp")
            // A missing id or key, a parse failure or any state but "ok" ends polling; "ok" keeps
            // polling only while handlePaymentStatus returns false.
            when (resp?.state) {
                "ok" -> {
                    if (checker.handlePaymentStatus(resp.code)) {
                        finished = true
                        break
                    }
                }

                else -> {
                    val text = resp?.text
                    Logger.tag("PAYMENT")
                    // When resp is null this logs the string "null".
                    Logger.error(text.toString())
                    break
                }
            }
            // The wait also follows the last attempt, so running out takes about 3 s + 19 × 15 s =
            // 288 s.
            val delay: Long = 15 * 1000
            delay(delay)
        }
        if (tries <= 0) {
            Logger.tag("PAYMENT")
            Logger.error("Nooo, we run out trying to obtain mnt_payment_status")
            withContext(Dispatchers.Main) {
                checker.listeners.asSequence().filter {
                    it.paymentId == null || it.paymentId == checker.activeParam?.paymentId
                }.forEach {
                    it.triggerFailure(SbpPaymentFailType.NO_LEFT_TRYING)
                }
                checker.completeObtainPaymentStatus()
            }
        } else {
            // Reached only by break: a failed or unparsable response gets FAILED_PAYMENT, while a
            // handled final status only completes.
            withContext(Dispatchers.Main) {
                if (!finished) checker.listeners.asSequence().filter {
                    it.paymentId == null || it.paymentId == checker.activeParam?.paymentId
                }.forEach {
                    it.triggerFailure(SbpPaymentFailType.FAILED_PAYMENT)
                }
                checker.completeObtainPaymentStatus()
            }
        }
    }
}
