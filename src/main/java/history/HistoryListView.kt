package history

/** View of a list of past payments. */
interface HistoryListView {
    fun showProgress()
    fun hideProgress()
    fun showItems(items: List<*>)
    fun showText(text: String?)
}
