/*
 * Loads the SBP bank list for this dialog's payment. It extracts the payment URL from the pending
 * payment data and shows a wait state on the main thread. It then fetches the C2B members, matches
 * them against installed bank apps, chooses the selected bank and returns the view to idle.
 */
package ru.talnelia.ui.sbp.payment_view

import analytics.AppPreferences
import app.model.FpsBankModel
import app.sbp.payment.SetIdleStateAction
import app.sbp.payment.SetWaitStateAction
import app.sbp.payment.UpdateArrowAction
import kotlinx.coroutines.withContext
import payment2.PaymentManager
import timber.log.Timber

/**
 * Загружает список банков по СБП.
 */
internal suspend fun SbpPaymentView.loadList() {
    // If there is no payload for this payment ID, the error is logged and the function returns
    // early, so the wait state is never shown.
    val paymentUrl = PaymentManager.extractPayload(
            param.paymentId,
            sbpPaymentDataTransfer.pending
    ) ?: run {
        Timber.tag("PAYMENT")
        Timber.e("no data in ${sbpPaymentDataTransfer.pending}")
        return
    }

    // Only rendering is switched to the main dispatcher; the fetch below runs in the caller's
    // coroutine context.
    withContext(mainContext) {
        render(SetWaitStateAction)
    }

    val c2bMembers = PaymentManager.fetchC2BMembers()

    val banks = PaymentManager.findBankApps(
            requireContext(),
            c2bMembers?.dictionary?.mapNotNull {
                // Members missing a bank name, schema or package name are dropped, and a null
                // member list becomes an empty list.
                FpsBankModel(
                        bankName = it.bankName ?: return@mapNotNull null,
                        schema = it.schema ?: return@mapNotNull null,
                        packageName = it.packageName ?: return@mapNotNull null
                )
            } ?: emptyList(),
            paymentUrl
    )

    withContext(mainContext) {
        // последний использованный банк, если он есть в списке
        val savedBank = AppPreferences.internalPreferences.getString("last_used_sbp_bank", null)?.let {
            // A bank matches only when its package name equals the stored one; if no listed bank
            // matches, savedBank is null.
            banks.firstOrNull { bank ->
                bank.packageName == AppPreferences.internalPreferences.getString("last_used_sbp_bank", null)
            }
        }
        val isSavedBank = savedBank != null
        // Without a saved match, the selection falls back to the first bank of the list.
        selectedBank = savedBank ?: banks.firstOrNull()

        // The arrow update is told whether the selection came from the saved preference.
        render(UpdateArrowAction(this@loadList, isSavedBank))

        render(SetIdleStateAction)
    }
}
