package app.garage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.mvp.BasePresenter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet dialog whose content is a view binding made by [inflate]. The binding lives from
 * onCreateView to onDestroyView; the presenter is attached while the view exists.
 */
abstract class BaseViewFragment<VB : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB
) : BottomSheetDialogFragment() {

    private var binding: VB? = null

    private var presenter: BasePresenter<*, *>? = null

    /** Tag the dialog is shown under: the class name. */
    val dialogTag: String
        get() = javaClass.name

    /** Called from onCreate, before any view exists. */
    open fun onInit() {}

    /** Called once the binding exists, before [initContent]. */
    open fun setupDelegates() {}

    /** Called once the binding exists, after [setupDelegates]. */
    open fun initContent() {}

    fun setPresenter(presenter: BasePresenter<*, *>) {
        this.presenter = presenter
    }

    /** Runs [block] with the binding; does nothing while there is no view. */
    fun setBinding(block: (VB) -> Unit) {
        binding?.let(block)
    }

    fun render(block: (VB) -> Unit) = setBinding(block)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onInit()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupDelegates()
        initContent()
        presenter?.onAttach()
    }

    override fun onDestroyView() {
        presenter?.onDetach()
        binding = null
        super.onDestroyView()
    }
}
