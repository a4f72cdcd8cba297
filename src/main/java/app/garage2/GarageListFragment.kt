/*
 * Shows the garage objects of one filter type as ViewPager pages with tabs, and turns the selected
 * page into a fines search. onViewCreated reads filterType from the "extra_f" argument.
 * reloadGarages runs on every resume and after request 208 succeeds; it reads the list from
 * garageHelper, rebuilds the pager adapter and tabs, and rewires the edit, select and delete icons
 * to the new list. The current page index is kept across pauses in App.EMPTY_BUNDLE under "pg".
 * onSelectionChanged turns the current page's object into a search map, opens its fines list, may
 * save a garage object and records the last search.
 */
package app.garage2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager.widget.ViewPager
import analytics.AppPreferences
import app.di.AppComponent
import app.fines.store.GarageHelper
import app.garage.BaseSearchFragment
import log.Logger
import app.mvp.BasePresenter
import app.search.FragmentClickListener
import app.garage.edit.SelectClickHandler
import app.ui.FinePagerAdapter
import app.search.ActionClickListener
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import javax.inject.Inject
import org.json.JSONObject
import ru.talnelia.App
import ru.talnelia.R
import ru.talnelia.db.table.GarageObject
import ru.talnelia.view.EmptyView

class GarageListFragment : BaseSearchFragment() {
    /**
     * Requests options-menu callbacks from construction, before any lifecycle method runs.
     */
    init {
        setHasOptionsMenu(true)
    }

    /**
     * reloadGarages does nothing while this is null, and onSelectionChanged throws if it is null.
     */
    @JvmField
    var filterType: String? = null
    /**
     * Holds the list from the last reload, in the same order as the pager pages, so a page index
     * is also a list index. It is null until the first reload.
     */
    private var garageObjects: List<GarageObject?>? = null
    /**
     * getStatePresenter returns this; it only logs attach and detach.
     */
    val lifecycleLogger = LifecycleLogger()

    /**
     * Injected in onCreate, so it is ready before onViewCreated and onResume use it.
     */
    @Inject
    lateinit var garageHelper: GarageHelper

    /**
     * This view and the ones below are bound in onViewCreated; onPause and reloadGarages assume
     * that has already happened.
     */
    lateinit var emptyView: EmptyView
    @JvmField
    var viewPager: ViewPager? = null
    lateinit var tabLayout: SmartTabLayout
    lateinit var subButtonsLayout: RelativeLayout
    var editIcon: ImageView? = null
    var selectIcon: ImageView? = null
    var deleteIcon: ImageView? = null

    /**
     * Saves the current page under "pg" so that the reload in onResume can restore it.
     */
    override fun onPause() {
        super.onPause()
        val currentPage = viewPager!!.currentItem
        App.EMPTY_BUNDLE.putInt("pg", currentPage)
    }

    override fun onResume() {
        super.onResume()
        reloadGarages()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Throws if the fragment has no arguments; a missing "extra_f" only leaves filterType
        // null.
        filterType = arguments!!.getString("extra_f")
        viewPager = view.findViewById<View>(R.id.viewpager) as ViewPager
        tabLayout = view.findViewById<SmartTabLayout>(R.id.viewpager_tab)!!
        subButtonsLayout = view.findViewById<RelativeLayout>(R.id.rl_sub_buttons)!!
        editIcon = view.findViewById<View>(R.id.ic_edit) as ImageView
        selectIcon = view.findViewById<View>(R.id.ic_select) as ImageView
        deleteIcon = view.findViewById<View>(R.id.ic_delete) as ImageView
        emptyView = view.findViewById<EmptyView>(R.id.ev_empty)!!
        // Stays hidden until reloadGarages knows whether the list is empty.
        emptyView.visibility = View.GONE
        emptyView.setOnButtonOneClickListener(FragmentClickListener(1, this))
        emptyView.setOnButtonTwoClickListener(GarageClickHandler(this, 0))
    }

    /**
     * Returns null when the list is null or empty or there is no pager. Otherwise the current page
     * index picks the list element directly.
     */
    override fun getSelectedObject(): GarageObject? {
        val garageObjects = garageObjects
        if (garageObjects == null || garageObjects.isEmpty()) {
            return null
        }
        return if (viewPager != null) {
            garageObjects[viewPager!!.currentItem]
        } else null
    }

    override fun getStatePresenter(): BasePresenter<*, *> {
        return lifecycleLogger
    }

    /**
     * Only request code 208 with RESULT_OK triggers a reload; every other result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 208 && resultCode == Activity.RESULT_OK) {
            reloadGarages()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs after super.onCreate, so garageHelper is set before the view is created.
        super.onCreate(savedInstanceState)
        (componentHolder.provide() as AppComponent).injectGarageListFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_garage_list_activity, container, false)
    }

    /**
     * Builds a map from the selected object's type, number, region, sts and vu, opens the fines
     * list for it, then saves a new object built from that map if hasRequiredFields accepts it. A
     * non-null save clears the garage-sent flag.
     */
    override fun onSelectionChanged() {
        val garageObjects = garageObjects
        if (garageObjects == null || garageObjects.isEmpty()) {
            return
        }
        if (viewPager == null) {
            return
        }
        // A null entry on the current page ends the method without searching.
        val selectedObject = garageObjects[viewPager!!.currentItem]
            ?: return
        val carInfo = HashMap<String, Any>()
        carInfo["type"] = selectedObject.type
        carInfo["num"] = selectedObject.carNumber
        carInfo["reg"] = selectedObject.carRegion
        carInfo["sts"] = selectedObject.carDocument
        carInfo["vu"] = selectedObject.driverDocument
        openFinesList(carInfo)

        val filterType = filterType!!
        if (GarageHelper.hasRequiredFields(filterType, carInfo)) {
            val garageObject = garageHelper.save(GarageHelper.buildGarageObject(filterType, carInfo))
            if (garageObject != null) {
                AppPreferences.setGarageSent(false)
            }
        }
        // Records the selected object itself when its sub_id is non-zero; otherwise it records a
        // fresh object built from the same map.
        rememberLastSearch(
            garageHelper,
            if (selectedObject.sub_id != 0) selectedObject else GarageHelper.buildGarageObject(filterType, carInfo)
        )
    }

    /**
     * Rebuilds every page and tab from listByType. The page saved in onPause is restored; if
     * nothing was saved, getInt returns 0 and the first page is shown.
     */
    fun reloadGarages() {
        val currentPage = App.EMPTY_BUNDLE.getInt("pg")
        emptyView.visibility = View.GONE
        val filterType = filterType
        filterType ?: return
        // Vehicle types set empty-view type 0; all other types set type 5.
        if (GarageHelper.isVehicleType(filterType)) {
            emptyView.setType(0)
        } else {
            emptyView.setType(5)
        }
        val objects: List<GarageObject> = garageHelper.listByType(filterType)
        this.garageObjects = objects
        // An empty list shows the empty view and hides the sub buttons; a non-empty list does the
        // reverse.
        if (objects.isEmpty()) {
            emptyView.visibility = View.VISIBLE
            subButtonsLayout.visibility = View.GONE
        } else {
            emptyView.visibility = View.GONE
            subButtonsLayout.visibility = View.VISIBLE
        }
        val activity = requireActivity()
        val items = FragmentPagerItems(activity)
        for (i in objects.indices) {
            val garageObject = objects[i]
            var title: String
            // Vehicle tabs are titled number, space, region: number "A1" and region "77" give "A1
            // 77". Empty fields give " ", which trims to empty and falls back to no_number_title.
            // Other types use carName or no_name_title.
            if (GarageHelper.isVehicleType(filterType)) {
                title = garageObject!!.carNumber + " " + garageObject.carRegion
                if (TextUtils.isEmpty(title.trim())) {
                    title = resources.getString(R.string.no_number_title)
                }
            } else {
                title = garageObject!!.carName
                if (TextUtils.isEmpty(title)) {
                    title = resources.getString(R.string.no_name_title)
                }
            }
            // Each page fragment receives its object as the "extra_go" parcelable.
            val bundle = Bundle()
            bundle.putParcelable("extra_go", garageObject)
            items.add(
                FragmentPagerItem.of(
                    title,
                    GarageItemFragment::class.java,
                    bundle
                )
            )
        }
        val manager = childFragmentManager
        FinePagerAdapter.dropPages(viewPager!!, manager) // else the new adapter shows the old pages
        val pagerAdapter = FinePagerAdapter(manager, items)
        viewPager!!.adapter = pagerAdapter
        // ViewPager clamps a saved index that is past the new page count.
        viewPager!!.currentItem = currentPage
        tabLayout.setViewPager(viewPager)
        // Only the driver and inn types put the gotham font on tab labels. If loading throws
        // NotFoundException or returns null, Typeface.DEFAULT is kept, and the exception case is
        // logged. The font is loaded again for each tab.
        if ("driver" == filterType || "inn" == filterType) {
            val adapterCount = pagerAdapter.count
            for (i in 0 until adapterCount) {
                val context: Context = requireContext()
                var font: Typeface = Typeface.DEFAULT
                try {
                    val loaded = ResourcesCompat.getFont(context, R.font.gotham)
                    if (loaded != null) {
                        font = loaded
                    }
                } catch (e: Resources.NotFoundException) {
                    Logger.instance.error(
                        e,
                        "Couldn't get font: " + context.resources.getResourceName(R.font.gotham) +
                            ". Will return default typeface: " + font
                    )
                }
                // Tabs without a custom_text TextView keep their typeface.
                val tabView = tabLayout.getTabAt(i)
                    .findViewById<View>(R.id.custom_text) as? TextView
                if (tabView != null) {
                    tabView.typeface = font
                }
            }
        }
        // The listeners are recreated on each reload so that they hold the current list.
        editIcon?.setOnClickListener(EditOrInfoClickHandler(objects, 0, this))
        selectIcon?.setOnClickListener(SelectClickHandler(objects, this, 1))
        deleteIcon?.setOnClickListener(ActionClickListener(objects, this, 1))
        // Each tab's badge shows the "count" field of its object's lastRequest JSON. For example,
        // {"count":3} shows 3, while an empty, missing, zero or unparsable value hides the badge.
        for (i in objects.indices) {
            val garageObject = objects[i]
            var count = 0
            if (garageObject != null && !TextUtils.isEmpty(garageObject.lastRequest)) {
                count = try {
                    JSONObject(garageObject.lastRequest).optInt("count")
                } catch (ignore: Exception) {
                    0
                }
            }
            val tabView = tabLayout.getTabAt(i)
            // Throws if a tab has no count_text view.
            val countText = tabView.findViewById<TextView>(R.id.count_text)!!
            if (count > 0) {
                countText.visibility = View.VISIBLE
                countText.text = count.toString()
            } else {
                countText.visibility = View.GONE
            }
        }
    }
}
