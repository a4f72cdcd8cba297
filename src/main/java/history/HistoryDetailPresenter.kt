package history

import app.mvp.BasePresenter
import io.reactivex.functions.Consumer
import payment.PayObjectApiMapper
import payment.PayObjectRequestMapper
import ru.talnelia.db.table.PayObject

/**
 * One past payment: asks the payment gateway for its state and deletes it from the history.
 */
class HistoryDetailPresenter(
    @JvmField val statusInteractor: PayObjectApiMapper,
    @JvmField val deleteInteractor: PayObjectRequestMapper
) : BasePresenter<HistoryDetailFragment, Void>() {

    var payObject: PayObject? = null

    override fun onAttach() {
        val payObject = payObject ?: return
        view?.showLoading()
        statusInteractor.load(payObject, Consumer<Any> { status ->
            view?.hideLoading()
            view?.showResult(status as Int?)
        }, Consumer<Throwable> { error ->
            view?.hideLoading()
            view?.showText(error.localizedMessage ?: error.toString())
        })
    }

    override fun onDetach() {
        statusInteractor.cancel()
        deleteInteractor.cancel()
    }

    /** Removes the payment from the history, then closes the detail screen. */
    fun delete() {
        val payObject = payObject ?: return
        deleteInteractor.send(payObject, Consumer<Any> { view?.close() }, Consumer<Throwable> { error ->
            view?.showText(error.localizedMessage ?: error.toString())
        })
    }
}
