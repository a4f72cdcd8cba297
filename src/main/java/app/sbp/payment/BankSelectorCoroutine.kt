package app.sbp.payment

import analytics.AppPreferences
import kotlinx.coroutines.withContext
import log.Logger
import payment2.PaymentEvent
import ru.talnelia.ui.sbp.payment_view.SbpPaymentView

// Receives events from the banks list and shows the chosen bank
internal class BankSelectorCoroutine(private val view: SbpPaymentView) :
    suspend (PaymentEvent) -> Unit {

    override suspend fun invoke(paymentEvent: PaymentEvent) {
        Logger.tag("PAYMENT")
        Logger.debug("sbpPaymentBankSelection:$paymentEvent")

        when (paymentEvent) {
            is PaymentEvent.BankSelected -> {
                val selectedBank = paymentEvent.selectedBank

                view.selectedBank = selectedBank

                // Remember the last used bank
                val prefs = AppPreferences.internalPreferences
                // Throws if the event carries no bank. apply() writes asynchronously.
                prefs.edit().putString("last_used_sbp_bank", selectedBank!!.packageName).apply()

                // Show the selected bank in the view
                withContext(view.mainContext) {
                    // Binding changes run on view.mainContext. isHidden=true hides the arrow and
                    // sets usedSavedBank, so the next open-bank press pays directly.
                    val updateArrowAction = UpdateArrowAction(view, true)
                    view.render(updateArrowAction)
                }
            }

            is PaymentEvent.Cancelled -> { /* nothing to do */ }
        }
    }
}
