/*
 * Payment history list screen built in code, where a FrameLayout stacks the list, a centered
 * message and a progress bar. HistoryPresenter, injected in onCreate, calls showProgress,
 * showItems and showText. A tap passes the chosen PayObject to the activity when that activity
 * implements PayObjectOpener.
 */
package history

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.SimpleAdapter
import android.widget.TextView
import app.di.ActivityInjector
import app.provider.ValueProvider
import ru.talnelia.R
import ru.talnelia.db.table.PayObject

/**
 * List of the saved payments, newest data from the device; a tap opens the payment's detail.
 */
class HistoryFragment : HistoryView() {
    private var listView: ListView? = null
    private var progressBar: ProgressBar? = null
    private var messageText: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        ((activity as ValueProvider<*>).provide() as ActivityInjector).injectHistoryView(this)
        presenter?.view = this
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = FrameLayout(context)
        listView = ListView(context).also { root.addView(it) }
        // The message fills the screen (-1 is MATCH_PARENT) and centers its text; the progress bar
        // wraps its content (-2) and sits centered on top.
        messageText = TextView(context).apply {
            gravity = Gravity.CENTER
            visibility = View.GONE
        }.also { root.addView(it, FrameLayout.LayoutParams(-1, -1)) }
        progressBar = ProgressBar(context).apply {
            visibility = View.GONE
        }.also { root.addView(it, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER)) }
        return root
    }

    override fun onDestroyView() {
        listView = null
        progressBar = null
        messageText = null
        super.onDestroyView()
    }

    override fun showProgress() {
        progressBar?.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progressBar?.visibility = View.GONE
    }

    /**
     * Required by HistoryView for status requests; the list shows no per-payment state, so this
     * only hides the progress and showResult ignores its value.
     */
    override fun hideLoading() = hideProgress()

    override fun showResult(result: Int?) {}

    override fun showItems(items: List<*>) {
        // Entries that are not PayObject are dropped, so row positions match payObjects and the
        // click listener below picks the tapped payment.
        val payObjects = items.filterIsInstance<PayObject>()
        val context = context ?: return
        // Each row's title is the bill id and sum with two spaces between, e.g. "123  500", and
        // its subtitle is the pay date; null fields become empty.
        val rows = payObjects.map {
            mapOf(
                "title" to "${it.billId.orEmpty()}  ${it.sum.orEmpty()}",
                "subtitle" to it.payDate.orEmpty()
            )
        }
        listView?.adapter = SimpleAdapter(
            context, rows, android.R.layout.simple_list_item_2,
            arrayOf("title", "subtitle"), intArrayOf(android.R.id.text1, android.R.id.text2)
        )
        listView?.setOnItemClickListener { _, _, position, _ ->
            (activity as? PayObjectOpener)?.showPayObject(payObjects[position])
        }
        // An empty list shows the history_empty text; a non-empty one hides the message, including
        // any earlier error from showText.
        if (payObjects.isEmpty()) messageText?.setText(R.string.history_empty)
        messageText?.visibility = if (payObjects.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun showText(text: String?) {
        // The message covers the list but leaves the list and its adapter in place.
        messageText?.text = text
        messageText?.visibility = View.VISIBLE
    }
}
