package ru.talnelia.ui.pay

import payment2.SbpPaymentStatusChecker
import ru.talnelia.payment.SbpPaymentFailType

/**
 * Every payment status only switches the progress indicator of the owning PayActivity.
 */
class PayCallback(private val activity: PayActivity) : SbpPaymentStatusChecker.PaymentStatusListener() {
    override fun onSuccess() {
        activity.showProgress()
    }

    override fun onPending() {
        activity.hideProgress()
    }

    override fun onFailure(type: SbpPaymentFailType) {
        activity.hideProgress()
    }
}
