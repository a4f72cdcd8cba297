package history

import analytics.AppPreferences
import app.errors.ErrorHandler
import app.sync.LoadCallback
import app.sync2.PaymentRetryConsumer
import app.transport.store.MultiCallback
import callbacks.ErrorConsumer
import io.reactivex.functions.Consumer
import payment.AllRequestMapper
import payment.PaymentService
import ru.talnelia.api.model.PaymentItems

/**
 * Payment history list: shows the payments saved on the device and first pulls in the payments
 * made by autopay that the server still holds for this device.
 */
class HistoryPresenter(
    @JvmField val interactor: AllRequestMapper,
    @JvmField val service: PaymentService
) : HistoryListPresenter<HistoryView>() {

    override fun onAttach() {
        load()
        // Payments made by autopay: acknowledged to the server, saved, then the list is reloaded
        // (MultiCallback kind 9) when any was saved.
        service.fetchAutopayPayments(AppPreferences.getFcmToken(), Consumer<PaymentItems> { items ->
            if (items != null && !items.isEmpty()) {
                retryPayment(items, service, 0)
                service.saveItems(items, MultiCallback(9, this), ErrorConsumer(6))
            }
        }, ErrorConsumer(6))
    }

    override fun onDetach() {
        interactor.cancel()
        service.disposables.clear()
    }

    /** Reads every saved payment and shows it. */
    fun load() {
        view?.showProgress()
        interactor.load(null, LoadCallback(8, this), ErrorHandler(9, this))
    }

    /** Acknowledges the received autopay payments up to their max id; a refusal is retried once. */
    fun retryPayment(items: PaymentItems, client: PaymentService, attempt: Int) {
        val consumer = PaymentRetryConsumer(this, attempt, items, client, 1)
        client.acknowledgeReceived(AppPreferences.getFcmToken(), items.maxId, consumer, ErrorConsumer(6))
    }
}
