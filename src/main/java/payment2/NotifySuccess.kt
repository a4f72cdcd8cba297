/*
 * Triggers success on listeners for the active payment or with no paymentId, then completes the
 * checker's status lookup.
 */
package payment2

class NotifySuccess(private val checker: SbpPaymentStatusChecker) {
    fun run() {
        checker.listeners.asSequence().filter {
            it.paymentId == null || it.paymentId == checker.activeParam?.paymentId
        }.forEach {
            it.triggerSuccess()
        }
        checker.completeObtainPaymentStatus()
    }
}
