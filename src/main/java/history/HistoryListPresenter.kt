package history

import app.mvp.BasePresenter

/** Presenter of a payment list view ([HistoryListView]). */
abstract class HistoryListPresenter<V : HistoryListView> : BasePresenter<V, Void>()
