/*
 * Reports FAILED_PAYMENT to listeners for the checker's active payment or with no paymentId, then
 * completes the checker's status lookup.
 */
package payment2

import ru.talnelia.payment.SbpPaymentFailType

class NotifyFailedPayment(private val checker: SbpPaymentStatusChecker) {
    fun run() {
        checker.listeners.asSequence().filter {
            it.paymentId == null || it.paymentId == checker.activeParam?.paymentId
        }.forEach {
            it.triggerFailure(SbpPaymentFailType.FAILED_PAYMENT)
        }
        checker.completeObtainPaymentStatus()
    }
}
