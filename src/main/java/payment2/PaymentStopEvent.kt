package payment2

/**
 * Stop signals held in PaymentHub.events. The only case is cancellation by payment id.
 */
sealed class PaymentStopEvent {
    data class Cancelled(val paymentId: String) : PaymentStopEvent()
}
