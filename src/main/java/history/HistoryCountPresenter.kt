package history

import app.mvp.BasePresenter

/** Presenter of a [HistoryCountView]; the count and its errors are delivered by the app callbacks. */
open class HistoryCountPresenter : BasePresenter<HistoryCountView, Void>() {
    override fun onAttach() {}

    override fun onDetach() {}
}
