/*
 * Shows the fines for one garage object, described by the "extra_m" argument map, with a header,
 * the total due, pull-to-refresh and swipe-to-remove. onActivityCreated reads the map and calls
 * updateHeader, which fills the header, restores the stored response and calls loadFines.
 * loadFines does one of three things: it joins a request already pending in the shared FineApi
 * instance, replays the cached response through onFinished, or submits a new request. onFinished
 * and onError lead to showFines, which rebuilds the adapter and the total, while onResult passes
 * stored-response data to the presenter. FineApi's pending and observers lists are shared, and
 * each is locked before it is read or changed.
 */
package app.fines

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import org.json.JSONException
import org.json.JSONObject

import ru.talnelia.R
import ru.talnelia.api.model.FineItem
import ru.talnelia.db.table.GarageObject
import ru.talnelia.ui.fine.view.FineDetailActivity
import ru.talnelia.ui.widget.MyRecyclerView
import ru.talnelia.view.EmptyView
import ru.talnelia.view.PoliceProgressView

import app.fines.store.GarageHelper
import app.fines.store.FineCache
import app.fines2.FineApi
import app.garage.BaseSearchFragment
import app.mvp.BasePresenter
import app.mvp.EmptyPresenter
import app.di.AppComponent
import app.photos.RetryClickListener
import app.presenter.FinePresenter
import com.afollestad.materialdialogs.MaterialDialog
import dialog.DialogStyle
import dialog.applyDefaultStyle
import app.ui.BottomSpaceDecoration
import garage.GarageObjectUpdater
import garage.GarageRepositoryDbImpl
import format.AmountFormatter
import analytics.AppPreferences

/**
 * The fragment is the callback passed to submitFine and the observer added while a matching
 * request is pending; it also listens for its own pull-to-refresh gesture.
 */
class FineListFragment : BaseSearchFragment(), FineApi.FineCallback, FineApi.FineObserver,
    SwipeRefreshLayout.OnRefreshListener {
    companion object {
        const val DEFAULT_POSITION = 0

        /**
         * That is 21,600,000 ms; when a stored request is at least this old, updateHeader forces a
         * fresh submit instead of a replay.
         */
        private const val CACHE_TIME: Long = 1000L * 60 * 60 * 6 // 6 hours in milliseconds
        private const val DEFAULT_FILTER = false

        /**
         * Goes into the "error" field of the object that onNoResult builds; onFinished and
         * showFines treat any value above zero as an error.
         */
        private const val PASSED_NO_RESULT = 4

        private const val EXTRA_SKIP_CACHE = "extra_c"

        /**
         * Asks for confirmation before removing the fine at position. Yes runs RemoveFineAction
         * and No runs NotifyItemAction, and both get this fragment and the same position.
         */
        fun showRemoveDialog(
            fragment: FineListFragment,
            position: Int
        ) {
            val context = fragment.requireContext()
            val dialog = MaterialDialog(context, DialogStyle.DEFAULT)
            dialog.applyDefaultStyle()
            dialog.title(R.string.remove_fine_dialog_title)
            val message = fragment.getString(R.string.remove_fine_content)
            // Html.fromHtml takes a flags argument only from API 24; older releases have just the
            // single-argument form.
            val spanned: Spanned = if (Build.VERSION.SDK_INT >= 24) {
                Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(message)
            }
            dialog.message(null, spanned)
            dialog.positiveButton(
                R.string.yes,
                null,
                RemoveFineAction(
                    fragment,
                    position
                )
            )
            dialog.negativeButton(
                R.string.no,
                null,
                NotifyItemAction(
                    fragment,
                    position
                )
            )
            dialog.show()
        }
    }

    /**
     * updateHeader makes only one of these three header rows visible, chosen by the garage
     * object's type.
     */
    private lateinit var headerNumberView: View
    private lateinit var headerDocumentView: View
    private lateinit var headerPostView: View

    private lateinit var postNumberText: TextView
    private lateinit var documentText: TextView
    private lateinit var numberText: TextView
    private lateinit var regionText: TextView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var emptyView: EmptyView
    /**
     * Nullable so onDestroyView can clear it; showFines takes null here to mean that no view
     * exists and returns early.
     */
    private var progressView: PoliceProgressView? = null
    private lateinit var subButtonsView: View
    private lateinit var amountContainer: View
    private lateinit var amountView: TextView
    private lateinit var payAllButton: AppCompatButton
    lateinit var recyclerView: MyRecyclerView
    /**
     * showFines replaces this with a new instance on every call. It stays null until the first
     * list is shown, and onRefresh checks for that.
     */
    var adapter: FineAdapter? = null

    /**
     * Garage object map taken from the "extra_m" argument. It is null when the argument is missing
     * or is not a Map, and then nothing is loaded.
     */
    var params: Map<String, *>? = null
        private set
    /**
     * Response that loadFines replays instead of submitting. onResult and updateHeader set it; a
     * true skip-cache argument or a refresh clears it.
     */
    private var lastResponse: JSONObject? = null
    private var filterEnabled: Boolean = false

    private var optionsMenu: Menu? = null

    /**
     * These are not assigned anywhere in this class. garageHelper is first used in
     * onActivityCreated, which comes after the injection call in onCreate.
     */
    lateinit var garageHelper: GarageHelper
    lateinit var fineCache: FineCache

    /**
     * Set only in onActivityCreated, and only when params is non-null; onResult relies on that
     * having happened.
     */
    private lateinit var presenter: FinePresenter

    /**
     * Throws if params is null, so this works only after onActivityCreated has found the argument.
     */
    override fun getSelectedObject(): GarageObject {
        return garageHelper.findOrCreate(params!!)
    }

    private val statePresenter: BasePresenter<*, *> = EmptyPresenter.INSTANCE

    override fun getStatePresenter(): BasePresenter<*, *> = statePresenter

    override fun onSelectionChanged() {
    }

    /**
     * A retained instance keeps params, lastResponse and the adapter when the activity is
     * recreated. onActivityCreated still runs again for the new activity and reloads the list.
     */
    init {
        setHasOptionsMenu(true)
        setRetainInstance(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_fine_list, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        optionsMenu = menu
    }

    /**
     * Only the refresh item is handled here; every other item goes to the activity's own handler.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_refresh) {
            onRefresh()
            true
        } else requireActivity().onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        componentHolder.provide().injectFineListFragment(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_fines_list, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Every lookup is asserted non-null, so a layout that lacks one of these ids fails here
        // instead of later.
        headerNumberView = view.findViewById<View>(R.id.rl_header_number)!!
        headerDocumentView = view.findViewById<View>(R.id.rl_header_document)!!
        headerPostView = view.findViewById<View>(R.id.rl_header_post)!!

        postNumberText = view.findViewById<TextView>(R.id.tv_post)!!
        documentText = view.findViewById<TextView>(R.id.tv_document)!!
        numberText = view.findViewById<TextView>(R.id.tv_number)!!
        regionText = view.findViewById<TextView>(R.id.tv_region)!!

        swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.swipe_container)!!
        swipeRefresh.setOnRefreshListener(this)
        swipeRefresh.setColorSchemeResources(
            R.color.main_light,
            R.color.main,
            R.color.main_dark,
            R.color.main
        )

        recyclerView = view.findViewById<MyRecyclerView>(R.id.recycler_view)!!
        // Fixed size tells RecyclerView that changes to the items never resize the list itself.
        recyclerView.setHasFixedSize(true)

        val layoutManager = LinearLayoutManager(context)
        recyclerView.setLayoutManager(layoutManager)

        val dividerHeight =
            resources.getDimensionPixelSize(R.dimen.fines_list_divider_height)
        recyclerView.addItemDecoration(BottomSpaceDecoration(dividerHeight))

        val itemAnimator = DefaultItemAnimator()
        itemAnimator.changeDuration = 500L
        recyclerView.setItemAnimator(itemAnimator)

        // Turns pull-to-refresh on or off as the list scrolls; see FineListScrollListener.
        recyclerView.addOnScrollListener(FineListScrollListener(layoutManager, this))

        progressView = view.findViewById<PoliceProgressView>(R.id.progress_launch)!!
        // The list starts out loading. Once showFines hides this view, onRefresh is allowed to
        // start a new load.
        progressView!!.visibility = View.VISIBLE
        emptyView = view.findViewById<EmptyView>(R.id.ev_empty)!!
        emptyView.setType(1)
        emptyView.setVisibility(View.GONE)
        emptyView.setOnButtonOneClickListener(RetryClickListener(this, 1))

        amountContainer = view.findViewById<View>(R.id.container_amount)!!
        amountView = view.findViewById<TextView>(R.id.tv_amount)!!
        payAllButton = view.findViewById<AppCompatButton>(R.id.btn_pay_all)!!
        subButtonsView = view.findViewById<View>(R.id.ll_fines_sub_buttons)!!

        filterEnabled = AppPreferences.preferences.getBoolean("filter", DEFAULT_FILTER)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        progressView = null
        // An answer that arrives without a view is dropped (showFines) or not observed; a new view
        // loads the list again in onActivityCreated.
        synchronized(FineApi.instance.observers) {
            FineApi.instance.observers.remove(this)
        }

        // The filter choice is read in onViewCreated and written back here, so it persists across screens.
        AppPreferences.preferences.edit().putBoolean("filter", filterEnabled).apply()
    }

    /**
     * Does nothing while a load is in progress (progress view visible) or before any list has been
     * shown. Otherwise it clears the list and reloads, and it never replays the cache because
     * showEmpty nulls lastResponse.
     */
    override fun onRefresh() {
        if (progressView!!.visibility == View.INVISIBLE && adapter != null) {
            loadFines(true, false)
        }
    }

    /**
     * Only lookups for objects that are neither "post" nor "uin" reach the presenter; a response
     * with a positive "gis" is ignored entirely.
     */
    override fun onResult(
        params: Map<String, *>,
        response: JSONObject?
    ) {
        if (response == null) {
            return
        }

        if (response.optInt("gis") > 0) {
            return
        }

        if ("post" == params["type"] as String?
            || "uin" == params["type"] as String?
        ) {
            return
        }

        // Stored even when the response has an error, so a later loadFines without forceRefresh
        // replays that error response.
        lastResponse = response

        // Copies params and adds the outcome. On error, only "lrqe" gets the response text, and
        // "lrq"/"lrt" keep whatever params held. On success, "lrqe" is emptied, "lrq" holds the
        // response and "lrt" holds the current time in milliseconds.
        val model = params.toMutableMap<String, Any?>()
        if (response.optInt("error") > 0) {
            model["lrqe"] = response.toString()
        } else {
            model["lrqe"] = ""
            model["lrq"] = response.toString()
            model["lrt"] = System.currentTimeMillis()
        }

        presenter.update(model)
    }

    /**
     * Always builds {"error":4}; the params argument is not used.
     */
    override fun onNoResult(params: Map<String, *>): JSONObject {
        val map = HashMap<String, Any>(1)
        map["error"] = PASSED_NO_RESULT

        return JSONObject(map)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The safe cast yields null when the argument is absent or not a Map. In that case the
        // header stays empty, no load starts and presenter stays uninitialized.
        params = arguments?.getSerializable("extra_m") as? Map<String, *>
        if (params != null) {
            updateHeader()

            // Needs the repository singleton to exist; the !! throws if it does not.
            val updater = GarageObjectUpdater(GarageRepositoryDbImpl.sInstance!!)
            presenter = FinePresenter(updater)
        }
    }

    /**
     * Runs at start-up and again from onFineUpdated, so every call re-reads the stored garage
     * object and reloads the list.
     */
    private fun updateHeader() {
        val garageObject = garageHelper.findOrCreate(params!!)
        val type = garageObject.type
        // Types outside these three groups leave every header row as it was.
        when (type) {
            "car", "taxi", "moto" -> {
                headerNumberView.visibility = View.VISIBLE
                headerDocumentView.visibility = View.GONE
                headerPostView.visibility = View.GONE
                numberText.text = garageObject.carNumber
                regionText.text = garageObject.carRegion
            }
            "driver", "inn" -> {
                headerNumberView.visibility = View.GONE
                headerDocumentView.visibility = View.VISIBLE
                headerPostView.visibility = View.GONE
                documentText.text = garageObject.driverDocument
            }
            "uin", "post" -> {
                headerNumberView.visibility = View.GONE
                headerDocumentView.visibility = View.GONE
                headerPostView.visibility = View.VISIBLE
                postNumberText.text = garageObject.postNumber
                emptyView.setType(6)
            }
        }

        // When the stored request is missing or cannot be parsed, lastResponse keeps its old
        // value, so a response cached by an earlier call can still be replayed.
        try {
            lastResponse = JSONObject(garageObject.lastRequest)
        } catch (ignored: Exception) {
        }

        // Requires arguments to be set. A missing EXTRA_SKIP_CACHE key is treated as false.
        val skipCache = arguments!![EXTRA_SKIP_CACHE]
        // A true EXTRA_SKIP_CACHE argument drops the cached response, so loadFines has nothing to
        // replay and submits a request.
        if (skipCache != null && skipCache as Boolean) {
            lastResponse = null
        }
        // Example: a lastRequestTime seven hours ago gives 25,200,000 ms, which is at least
        // CACHE_TIME, so forceRefresh is true. Five hours ago gives 18,000,000 ms, which still
        // allows a cached replay. A lastRequestTime of zero always counts as expired.
        val expired = System.currentTimeMillis() - garageObject.lastRequestTime >= CACHE_TIME
        loadFines(false, expired)
    }

    /**
     * showEmpty clears the shown list and the cache first, and it requires a non-null adapter.
     * forceRefresh skips the cached replay but not the check for a pending request.
     */
    private fun loadFines(showEmpty: Boolean, forceRefresh: Boolean) {
        progressView!!.visibility = View.VISIBLE
        amountContainer.visibility = View.INVISIBLE
        subButtonsView.visibility = View.GONE

        var submitted = false
        if (showEmpty) {
            lastResponse = null
            val adapter = adapter!!
            adapter.extraItems.clear()
            adapter.items.clear()
            adapter.notifyDataSetChanged()
            emptyView.visibility = View.GONE
        }

        val currentParams = params!!
        // Rebuilt from params so its map can be compared with each entry of api.pending.
        val garageObject = GarageHelper.buildGarageObject(
            currentParams["type"] as String?,
            currentParams
        )
        @Suppress("UNCHECKED_CAST")
        val modelData = GarageHelper.toMap(garageObject) as LinkedHashMap<String, Any>

        val api = FineApi.instance
        synchronized(api.pending) {
            // If the same object is already being fetched, the fragment only joins as an observer
            // and no second request goes out; in that case submitted means a request is already in
            // flight.
            for (i in api.pending.size - 1 downTo 0) {
                if (GarageHelper.isSameGarageObject(
                        modelData,
                        api.pending[i]
                    )
                ) {
                    synchronized(api.observers) {
                        api.observers.add(this)
                    }
                    submitted = true
                    break
                }
            }
        }

        if (!submitted) {
            // The cached response is replayed synchronously through onFinished, which ends in
            // showFines.
            if (!forceRefresh && lastResponse != null) {
                onFinished(params!!, lastResponse)
            } else {
                api.submitFine(
                    modelData,
                    this
                )
            }
        }
    }

    override fun onFinished(
        params: Map<String, *>,
        response: JSONObject?
    ) {
        // Once activity is null, the result is dropped without touching views.
        if (activity == null) {
            return
        }

        // Acts only when the incoming params describe the same garage object as this fragment's
        // params.
        if (GarageHelper.isSameGarageObject(
                this.params,
                params
            )
        ) {
            if (swipeRefresh.isRefreshing) {
                swipeRefresh.setRefreshing(false)
            }

            try {
                if (response != null && response.has("error")) {
                    val error = response.getInt("error")
                    if (error > 0) {
                        var errorText =
                            if (response.has("descr")) response.getString("descr") else getString(
                                R.string.error_unknown
                            )
                        // A positive error shows a toast. The text is the server's "descr" if
                        // present, else the unknown-error string, but codes 1 to 3 always use
                        // their own strings. Example: error 4 with no "descr" shows the error
                        // title followed by the unknown-error text.
                        when (error) {
                            1 -> errorText = getString(R.string.error_1)
                            2 -> errorText = getString(R.string.error_2)
                            3 -> errorText = getString(R.string.error_3)
                            else -> {
                            }
                        }

                        Toast.makeText(
                            activity,
                            getString(R.string.error_title) + errorText,
                            Toast.LENGTH_LONG
                        )
                            .show()
                    }
                }
            } catch (ignored: JSONException) {
            }

            // Runs for error responses too, so the progress view is hidden and the empty view can
            // show the failure.
            showFines(response)
        }
    }

    override fun onError(
        params: Map<String, *>,
        throwable: Throwable
    ) {
        // Posted to the UI thread because showFines touches views. The null response there counts
        // as error 5.
        activity?.runOnUiThread { showFines(null) }
    }

    private fun showFines(response: JSONObject?) {
        if (progressView == null) return
        // With no response, the error is 5, so an empty list gets the error type of empty view.
        val error = if (response != null) response.optInt("error") else 5

        val list = AmountFormatter.parseFines(response)
        val iterator = list.iterator()
        // Items for which fineCache.isRemoved returns true are dropped before display and before
        // the total is computed.
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (fineCache.isRemoved(item)) {
                iterator.remove()
            }
        }
        // Example: a "post" search with no fines and error 0 shows type 6, while "uin" and other
        // types show type 1. Any positive error shows type 2, whatever the search type.
        if (list.isEmpty()) {
            if (error > 0) {
                emptyView.setType(2)
            } else {
                val type = params!!["type"] as String?
                if ("post" == type) {
                    emptyView.setType(6)
                } else {
                    emptyView.setType(1)
                }
            }
            emptyView.setVisibility(View.VISIBLE)
        } else {
            emptyView.setVisibility(View.GONE)
        }

        // Every call builds a new adapter over the filtered list instead of updating the old one.
        adapter = FineAdapter(
            requireContext(),
            list,
            adapterListener,
            fineCache
        )
        recyclerView.setAdapter(adapter)

        val callback = SwipeCallback(this)
        val touchHelper = ItemTouchHelper(callback)
        // Moves the swipe helper from any previous list onto this one
        touchHelper.attachToRecyclerView(recyclerView)

        updateAmount()

        progressView!!.visibility = View.INVISIBLE
    }

    /**
     * Sums the adapter's current items, so it must run after adapter is set. When the total is
     * zero or less, the amount row and the buttons are hidden. The pay-all listener gets the same
     * items list that the adapter holds.
     */
    fun updateAmount() {
        val adapter = adapter!!
        val finesToPay = adapter.items
        val amount: Double = AmountFormatter.totalAmount(finesToPay)
        if (amount > 0) {
            amountContainer.visibility = View.VISIBLE
            amountView.setText(AmountFormatter.formatAmount(amount, true, "-"))
            subButtonsView.visibility = View.VISIBLE
            payAllButton.setOnClickListener(
                ActionClickListener(this, finesToPay, 0)
            )
        } else {
            amountContainer.visibility = View.INVISIBLE
            subButtonsView.visibility = View.GONE
        }
    }

    /**
     * Stops observing before updateHeader, so the reload decides again whether to join a pending
     * request, replay the stored response or submit.
     */
    override fun onFineUpdated(params: Map<String, *>) {
        if (activity != null
            && GarageHelper.isSameGarageObject(
                this.params,
                params
            )
        ) {
            if (swipeRefresh.isRefreshing) {
                swipeRefresh.setRefreshing(false)
            }
            val api = FineApi.instance
            synchronized(api.observers) {
                api.observers.remove(this)
            }
            updateHeader()
        }
    }

    private val adapterListener: FineAdapter.FineAdapterListener = object : FineAdapter.FineAdapterListener {
        override fun onRemoveRequested(position: Int) {
            showRemoveDialog(this@FineListFragment, position)
        }

        // Opens the details screen with two extras: the fine and the garage object rebuilt from
        // params.
        override fun onOpenDetails(item: FineItem) {
            val activity = requireActivity()
            val garageObject = getSelectedObject()
            val intent = Intent(activity, FineDetailActivity::class.java)
            intent.putExtra("extra_fi", item)
            intent.putExtra("extra_go", garageObject)
            activity.startActivity(intent)
        }
    }

    class FineListScrollListener(
        val layoutManager: LinearLayoutManager,
        val fragment: FineListFragment
    ) : RecyclerView.OnScrollListener() {
        override fun onScrolled(
            recyclerView: RecyclerView,
            dx: Int,
            dy: Int
        ) {
            // Pull-to-refresh is enabled only while the first completely visible position is zero
            // or less. Each scroll event re-evaluates it.
            val firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition()
            // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully visible, and
            // that also enables refresh. Example: if item 0 is partly scrolled off and item 1 is
            // fully visible, it returns 1 and refresh is disabled.
            if (firstVisible > 0) {
                fragment.swipeRefresh.setEnabled(false)
            } else {
                fragment.swipeRefresh.setEnabled(true)
            }
        }
    }
}
