/*
 * Loads receipts for payObject when a view attaches and cancels the interactor's work on detach;
 * if payObject is still null on attach, nothing is fetched and the view is left unchanged.
 */
package receipts

import interactors.ReceiptInteractor
import app.mvp.BasePresenter
import ru.talnelia.R
import ru.talnelia.db.table.PayObject

class ReceiptPresenter(
        private val interactor: ReceiptInteractor) : BasePresenter<ReceiptView, Void>() {
    var payObject: PayObject? = null

    override fun onAttach() {
        if (payObject != null) {
            view?.showProgress()
            interactor.fetchReceipts(payObject!!, { checks ->
                view?.showReceipts()
                view?.showChecks(checks)
            }, {
                view?.showReceipts()
                view?.showMessage(R.string.error_unknown)
            })
        }
    }

    override fun onDetach() {
        interactor.cancel()
    }
}
