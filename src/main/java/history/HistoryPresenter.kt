package history

import analytics.Analytics
import app.sync2.PaymentRetryConsumer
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
        service.fetchItems(Analytics.getToken(), Consumer<PaymentItems> { items ->
            if (items != null && !items.isEmpty()) {
                retryPayment(items, service, 0)
                service.payItems(items, Consumer<Any> { count -> if ((count as Int) > 0) load() }, ErrorConsumer(6))
            }
        }, ErrorConsumer(6))
    }

    override fun onDetach() {
        interactor.cancel()
    }

    /** Reads every saved payment and shows it. */
    fun load() {
        view?.showProgress()
        interactor.load(null, Consumer<Any> { items ->
            view?.hideProgress()
            view?.showItems(items as List<*>)
        }, Consumer<Throwable> { error ->
            view?.hideProgress()
            view?.showText(error.localizedMessage)
        })
    }

    /** Acknowledges the received autopay payments up to their max id; a refusal is retried once. */
    fun retryPayment(items: PaymentItems, client: PaymentService, attempt: Int) {
        val consumer = PaymentRetryConsumer(this, attempt, items, client, 1)
        client.fetchHistory(Analytics.getToken(), items.maxId, consumer, ErrorConsumer(6))
    }
}
