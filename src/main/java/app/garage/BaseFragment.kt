package app.garage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.mvp.BasePresenter
import ru.talnelia.db.table.GarageObject

/**
 * Search-screen fragment whose content is a view binding made by [inflate]. The binding lives from
 * onCreateView to onDestroyView; [onLoadData] runs once it exists.
 */
abstract class BaseFragment<VB : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB
) : BaseSearchFragment() {

    private var binding: VB? = null

    private var presenter: BasePresenter<*, *>? = null

    /** Fills the views; called when the binding has been created. */
    abstract fun onLoadData()

    abstract fun createPresenter(): BasePresenter<*, *>

    abstract fun getGarageObject(): GarageObject?

    /** Runs [block] with the binding; does nothing while there is no view. */
    fun withViewBinding(block: (VB) -> Unit) {
        binding?.let(block)
    }

    override fun getStatePresenter(): BasePresenter<*, *>? = presenter

    override fun getSelectedObject(): GarageObject? = getGarageObject()

    override fun onSelectionChanged() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onLoadData()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }
}
