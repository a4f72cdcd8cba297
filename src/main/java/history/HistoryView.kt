package history

import app.garage.BaseSearchFragment
import app.mvp.BasePresenter
import ru.talnelia.db.table.GarageObject

/**
 * Screen of the payment history list; its presenter is set by ActivityInjector.injectHistoryView.
 */
abstract class HistoryView : BaseSearchFragment(), HistoryListView {
    @JvmField
    var presenter: HistoryPresenter? = null

    override fun getStatePresenter(): BasePresenter<*, *>? = presenter

    override fun getSelectedObject(): GarageObject? = null

    override fun onSelectionChanged() {}

    /** Hides the progress of a one-payment status request. */
    abstract fun hideLoading()

    /** Shows the gateway state of a payment (see HistoryDetailPresenter). */
    abstract fun showResult(result: Int?)
}
