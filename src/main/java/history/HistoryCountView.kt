package history

/** View showing how many payments the history holds. */
interface HistoryCountView {
    fun hideProgress()
    fun showCount(count: Int?)
    fun showText(text: String?)
}
