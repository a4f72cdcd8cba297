/*
 * Turns the status checker's three callbacks into changes on the payment view. Processing switches
 * the view to the wait state. Success and failure return it to idle and close its dialog. Except
 * for NO_LEFT_TRYING, they also pass the pending transfer's pay objects to the host activity's
 * result page. The pay objects are looked up in the shared pending map by this listener's
 * paymentId. The result URL is built from the view's param.paymentId.
 */
package ru.talnelia.ui.sbp.payment_view

import android.widget.Toast
import app.sbp.payment.SetIdleStateAction
import app.sbp.payment.SetWaitStateAction
import log.Logger
import payment2.PaymentInfoFull
import payment2.SbpPaymentStatusChecker
import ru.talnelia.R
import ru.talnelia.payment.SbpPaymentFailType
import ru.talnelia.ui.fragment.IPayFragmentsController

/**
 * Updates the payment view on SBP status changes and opens the result page when the payment ends.
 */
class SbpPaymentStatusListener(private val paymentView: SbpPaymentView, paymentId: String) :
    SbpPaymentStatusChecker.PaymentStatusListener(paymentId) {
    override fun triggerSuccess() {
        val logger = Logger.instance
        logger.tag("PAYMENT")
        logger.debug("SbpPaymentView.SbpPaymentStatus: [onSuccess]")
        paymentView.render(SetIdleStateAction)
        val dialog = paymentView.dialog
        dialog?.dismiss()
        val transferParams = paymentView.sbpPaymentDataTransfer.pending
        // If the map has no entry for this id, the result page still opens, with an empty list.
        val paymentInfo = transferParams[paymentId] as PaymentInfoFull?
        val list = paymentInfo?.payObjects ?: emptyList()
        // If the host activity does not implement IPayFragmentsController, the safe cast gives
        // null and no result page is shown.
        val fragmentsController = paymentView.activity as? IPayFragmentsController
        fragmentsController?.showPayObjects(
            "https://pay.example/result/ok.php?id=" + paymentView.param.paymentId + "&autopayState=0&sbp=1", list
        )
    }

    override fun triggerProcessing() {
        val logger = Logger.instance
        logger.tag("PAYMENT")
        logger.debug("SbpPaymentView.SbpPaymentStatus: [onProcessing]")
        paymentView.render(SetWaitStateAction)
    }

    override fun triggerFailure(failType: SbpPaymentFailType) {
        val logger = Logger.instance
        logger.tag("PAYMENT")
        logger.debug("SbpPaymentView.SbpPaymentStatus: [onFailure($failType)]")
        paymentView.render(SetIdleStateAction)
        // When no retries are left, only a generic error toast appears and no result page opens.
        // Every other fail type opens the error result page.
        if (failType == SbpPaymentFailType.NO_LEFT_TRYING) {
            Toast.makeText(paymentView.requireContext(), R.string.error_unknown, Toast.LENGTH_LONG).show()
        } else {
            val transferParams = paymentView.sbpPaymentDataTransfer.pending
            val paymentInfo = transferParams[paymentId] as PaymentInfoFull?
            val list = paymentInfo?.payObjects ?: emptyList()
            val fragmentsController = paymentView.activity as? IPayFragmentsController
            fragmentsController?.showPayObjects(
                "https://pay.example/result/error.php?id=" + paymentView.param.paymentId + "&autopayState=0&sbp=1", list
            )
        }
        val dialog = paymentView.dialog
        dialog?.dismiss()
    }
}
