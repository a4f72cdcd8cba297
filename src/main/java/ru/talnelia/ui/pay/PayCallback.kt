/*
 * Forwards SBP payment status events to PayActivity's progress indicator: processing shows it,
 * while success and every failure type hide it.
 */
package ru.talnelia.ui.pay

import payment2.SbpPaymentStatusChecker
import ru.talnelia.payment.SbpPaymentFailType

class PayCallback(private val activity: PayActivity) : SbpPaymentStatusChecker.PaymentStatusListener(null) {
    override fun triggerProcessing() {
        activity.showProgress()
    }

    override fun triggerSuccess() {
        activity.hideProgress()
    }

    override fun triggerFailure(failType: SbpPaymentFailType) {
        activity.hideProgress()
    }
}
