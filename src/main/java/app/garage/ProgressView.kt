package app.garage

/**
 * Host of the search screen: shows the loading state and hears of search type changes.
 */
interface ProgressView {
    fun showProgress()

    fun hideProgress()

    fun onSearchTypeChanged() {}
}
