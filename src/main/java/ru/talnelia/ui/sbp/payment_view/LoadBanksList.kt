package ru.talnelia.ui.sbp.payment_view

import analytics.Analytics
import app.model.FpsBankModel
import app.sbp.payment.SetIdleStateAction
import app.sbp.payment.SetWaitStateAction
import app.sbp.payment.UpdateArrowAction
import ci.a_2
import kotlinx.coroutines.withContext
import payment2.PaymentManager
import app.collections.t_2

/**
 * Загружает список банков по СБП.
 */
internal suspend fun SbpPaymentView.loadList() {
    // With no payload for this payment the function returns before the wait state is shown.
    val params = PaymentManager.extractPayload(
            param.paymentId,
            sbpPaymentDataTransfer.params
    ) ?: run {
        a_2.a.h("PAYMENT")
        a_2.a.b("no data in ${sbpPaymentDataTransfer.params}")
        return
    }

    // Rendering switches to the main dispatcher; the fetches between run in the caller's context.
    withContext(mainContext) {
        render(SetWaitStateAction)
    }

    val c2bMembers = PaymentManager.fetchC2BMembers()

    val banks = PaymentManager.findBankApps(
            requireContext(),
            c2bMembers?.dictionary?.mapNotNull {
                FpsBankModel(
                        name = it.bankName ?: return@mapNotNull null,
                        schema = it.schema ?: return@mapNotNull null,
                        packageName = it.packageName ?: return@mapNotNull null
                )
            } ?: emptyList(),
            params
    )

    withContext(mainContext) {
        // последний использованный банк, если он есть в списке
        val savedBank = Analytics.prefs.getString("last_used_sbp_bank", null)?.let {
            // A saved bank counts only if a bank app with that package name is in the list.
            banks.firstOrNull { bank ->
                bank.packageName == Analytics.prefs.getString("last_used_sbp_bank", null)
            }
        }
        val isSavedBank = savedBank != null
        // Without a saved match, the selection falls back to t_2.F2 of the list.
        selectedBank = savedBank ?: t_2.F2(banks)

        render(UpdateArrowAction(this@loadList, isSavedBank))

        render(SetIdleStateAction)
    }
}
