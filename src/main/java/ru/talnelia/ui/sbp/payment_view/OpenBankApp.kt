/*
 * Builds the bank link from the pending SBP transfer data, then starts the chosen bank's activity
 * with it and begins the payment status check. If anything in the try block throws, such as no
 * activity matching the intent, the user sees a toast and the status check is skipped.
 */
package ru.talnelia.ui.sbp.payment_view

import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import app.model.BankAppModel
import log.Logger
import payment2.PaymentManager
import ru.talnelia.R

/**
 * Opens the chosen bank app with the SBP payment link and starts checking the payment status.
 */
fun SbpPaymentView.openBankApp(bank: BankAppModel) {
    val id = param.paymentId
    val transferParams = sbpPaymentDataTransfer.pending
    val paymentUrl = PaymentManager.extractPayload(id, transferParams)
    val builder =
        Uri.parse(paymentUrl).buildUpon().scheme(bank.schema)
    val uri = builder.build()
    val intent = Intent(Intent.ACTION_VIEW, uri)
    intent.setClassName(bank.packageName, bank.activityName)
    try {
        val logger = Logger.instance
        logger.tag("PAYMENT")
        logger.info("Open bank app with paymentUrl: " + uri)
        val hostActivity: ContextWrapper? = this.activity
        hostActivity?.startActivity(intent)
        SbpPaymentView.startPaymentStatusCheck(this)
    } catch (e: Exception) {
        Toast.makeText(this.requireContext(), R.string.sbp_payment_no_activity, Toast.LENGTH_LONG).show()
    }
}
