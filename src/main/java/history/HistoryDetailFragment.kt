/*
 * Detail screen of one saved payment, built in code without a layout file. onCreate injects the
 * presenter and hands it this view and the PayObject from the arguments. The presenter then drives
 * the progress bar, the status line and, after a confirmed delete, close(). The status text and
 * progress bar are held only between onCreateView and onDestroyView, so presenter callbacks that
 * arrive later change nothing. The receipts are shown by a child ReceiptsFragment that gets the
 * same PayObject.
 */
package history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.util.TypedValue
import app.di.ActivityInjector
import app.garage.BaseSearchFragment
import app.garage2.EditOrInfoClickHandler
import app.garage2.NoOpDialogAction
import com.afollestad.materialdialogs.MaterialDialog
import dialog.DialogStyle
import dialog.applyDefaultStyle
import app.mvp.BasePresenter
import app.provider.ValueProvider
import receipts.ReceiptsFragment
import ru.talnelia.R
import ru.talnelia.db.table.GarageObject
import ru.talnelia.db.table.PayObject

/**
 * One past payment (argument "pay_object"): its data, its state at the payment gateway, the info
 * page link and its receipts.
 */
class HistoryDetailFragment : BaseSearchFragment() {
    @JvmField
    var presenter: HistoryDetailPresenter? = null

    private var payObject: PayObject? = null
    private var statusText: TextView? = null
    private var progressBar: ProgressBar? = null

    override fun getStatePresenter(): BasePresenter<*, *>? = presenter

    override fun getSelectedObject(): GarageObject? = null

    override fun onSelectionChanged() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        ((activity as ValueProvider<*>).provide() as ActivityInjector).injectHistoryDetailFragment(this)
        // Null when the argument is missing; the presenter then skips its status request and
        // delete, and the texts below show empty values.
        payObject = arguments?.getParcelable("pay_object")
        // The presenter's onAttach reads payObject and returns at once when it is null, so view
        // and payment are both set here, ahead of super.onCreate.
        presenter?.view = this
        presenter?.payObject = payObject
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val p = payObject
        column.addView(TextView(context).apply {
            // Four lines joined by newlines; the payer's name keeps only its non-null parts, so
            // last "A", first null and middle "C" gives "A C".
            text = listOf(
                getString(R.string.history_fine, p?.billId.orEmpty(), p?.fineDate.orEmpty()),
                getString(R.string.history_sum, p?.sum.orEmpty()),
                getString(R.string.history_payer, listOfNotNull(p?.last, p?.first, p?.middle).joinToString(" ")),
                getString(R.string.history_pay_date, p?.payDate.orEmpty())
            ).joinToString("\n")
        })
        // Stays empty until showResult fills it.
        statusText = TextView(context).also { column.addView(it) }
        progressBar = ProgressBar(context).apply { visibility = View.GONE }.also { column.addView(it) }
        val infoUrl = p?.infoUrl
        // The info button appears only when infoUrl is non-null and non-empty.
        if (!infoUrl.isNullOrEmpty()) {
            column.addView(Button(context).apply {
                setText(R.string.history_info)
                setOnClickListener(EditOrInfoClickHandler(this@HistoryDetailFragment, INFO_CLICK_KIND, infoUrl))
            })
        }
        column.addView(Button(context).apply {
            setText(R.string.history_delete)
            setOnClickListener { confirmDelete() }
        })
        // With no layout file, the container gets a generated id so the transaction below can find
        // it.
        val receipts = FrameLayout(context).apply { id = View.generateViewId() }
        column.addView(receipts)
        // The ReceiptsFragment is added only on a first creation, because after recreation the
        // fragment manager restores child fragments itself.
        if (p != null && savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(receipts.id, ReceiptsFragment().apply { payObject = p }, "b")
                .commit()
        }
        // Added over the list (HistoryActivity.showPayObject): opaque, and taps stay on this screen.
        val background = TypedValue().also { context.theme.resolveAttribute(android.R.attr.colorBackground, it, true) }
        return ScrollView(context).apply {
            setBackgroundColor(background.data)
            isClickable = true
            addView(column)
        }
    }

    override fun onDestroyView() {
        // Dropped with the view so that late presenter callbacks, which use safe calls, do nothing
        // instead of touching detached views.
        statusText = null
        progressBar = null
        super.onDestroyView()
    }

    fun showLoading() {
        progressBar?.visibility = View.VISIBLE
    }

    fun hideLoading() {
        progressBar?.visibility = View.GONE
    }

    /** Gateway state of the payment: the code the server answered, -1 when it could not be read. */
    fun showResult(result: Int?) {
        // A null result clears the line; any number, -1 included, is formatted into the
        // history_status string.
        statusText?.text = if (result == null) "" else getString(R.string.history_status, result)
    }

    /** Asks before the payment leaves the history, as the garage does before a delete. */
    private fun confirmDelete() {
        val dialog = MaterialDialog(requireContext(), DialogStyle.DEFAULT)
        dialog.applyDefaultStyle()
        dialog.title(R.string.delete_label, null)
        dialog.message(R.string.delete_content, null, null)
        // Only Yes starts the delete; No runs a no-op action.
        dialog.positiveButton(R.string.yes, null) { presenter?.delete() }
        dialog.negativeButton(R.string.no, null, NoOpDialogAction)
        dialog.show()
    }

    /** Leaves the detail screen; the list below, which stayed started, reads the history again. */
    fun close() {
        // The list is looked up before onBackPressed, while this fragment is still in that
        // manager; firstOrNull gives null when no HistoryView is there, and then nothing is
        // reloaded.
        val list = parentFragmentManager.fragments.filterIsInstance<HistoryView>().firstOrNull()
        activity?.onBackPressed()
        list?.presenter?.load()
    }

    companion object {
        /** Kind of EditOrInfoClickHandler that opens the payment's info page. */
        @JvmField
        val INFO_CLICK_KIND = 1
    }
}
