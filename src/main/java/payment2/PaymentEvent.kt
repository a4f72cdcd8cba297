/*
 * Events about a payment, keyed by payment id: a bank app was chosen, or the payment was
 * cancelled.
 */
package payment2

import app.model.BankAppModel

sealed class PaymentEvent {
    data class BankSelected(
        val paymentId: String,
        val selectedBank: BankAppModel
    ) : PaymentEvent()
    data class Cancelled(val paymentId: String) : PaymentEvent()
}
