/*
 * Shows the garage list filtered by a type string from the intent, switching drawer selection and
 * title between the vehicle and driver lists. onCreate injects the service holder from the
 * component holder and keeps that component so provide can return it. When a new intent brings a
 * different filter, the list is shown again. While started, the activity observes the autopay
 * manager and, on each notification, shows or hides the sync menu item by a stored flag. Menu
 * actions either open editing for a new object of the current type or send the autopay state.
 */
package ru.talnelia.ui.garage.view

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import app.di.AppComponent
import app.garage2.GarageLayoutListener
import app.garage2.GarageListFragment
import app.fines.store.GarageHelper
import java.util.Observable
import java.util.Observer
import javax.inject.Inject
import app.provider.ValueProvider
import ru.talnelia.R
import ru.talnelia.ui.activity.BaseNavigationActivity
import analytics.AppPreferences
import app.sync2.ServiceHolder

class GarageListActivity : BaseNavigationActivity(), Observer, ValueProvider<Any> {
    /**
     * When null, action_add creates an object of type "driver".
     */
    var filterType: String? = null
    /**
     * Kept from onCreateOptionsMenu; null until the menu exists, which updateSyncVisibility checks
     * before touching it.
     */
    var optionsMenu: Menu? = null

    @Inject
    @JvmField
    var serviceHolder: ServiceHolder? = null

    private lateinit var component: Any

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (componentHolder.provide() as AppComponent).injectGarageListActivity(this)
        component = componentHolder.provide()

        filterType = intent.getStringExtra("extra_f")
        showGarageList(savedInstanceState, null)

        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(GarageLayoutListener(this))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        optionsMenu = menu
        menuInflater.inflate(R.menu.menu_garage_list, menu)
        updateSyncVisibility()
        return true
    }

    public override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val filterType = intent!!.getStringExtra("extra_f")
        // The same filter keeps the shown list; a different one adds a fresh fragment with the new
        // filter, extra_q false and no saved state.
        if (this.filterType != filterType) {
            this.filterType = filterType
            val bundle = Bundle()
            bundle.putString("extra_f", this.filterType)
            bundle.putBoolean("extra_q", false)
            showGarageList(null, bundle)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // With no fragment under fragmentTag, every item is reported as handled and nothing runs.
        val currentFragment = findFragmentByTag(fragmentTag) ?: return true
        val id = item.itemId

        when (id) {
            R.id.action_add -> {
                val garageObject = GarageHelper.createByType(filterType ?: "driver")
                navigator!!.openGarageObjectEdit(this, garageObject, true)
                return true
            }
            R.id.action_sync -> {
                // Sends the stored autopay setting and FCM token with the other three arguments
                // null; the result reaches this screen through the observer update.
                serviceHolder!!.autopayManager.sendAutopay(AppPreferences.isAutopayEnabled, AppPreferences.getFcmToken(), null, null, null)
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    fun showGarageList(savedInstanceState: Bundle?, args: Bundle?) {
        if (GarageHelper.isVehicleType(filterType)) {
            setupDrawerMenu(R.id.nav_autos).findItem(R.id.nav_drivers)?.isEnabled = true
            supportActionBar!!.setTitle(R.string.cars_list_activity_title)
        } else {
            setupDrawerMenu(R.id.nav_drivers).findItem(R.id.nav_drivers)?.isEnabled = true
            supportActionBar!!.setTitle(R.string.drivers_list_activity_title)
        }

        addFragment(GarageListFragment(), args, savedInstanceState, "g")
    }

    override fun onStart() {
        super.onStart()
        updateSyncVisibility()
        // Observing only between onStart and onStop means a stopped activity is not notified;
        // onStart also refreshes the item for changes made while stopped.
        serviceHolder!!.autopayManager.addObserver(this)
    }

    override fun onStop() {
        super.onStop()
        serviceHolder!!.autopayManager.deleteObserver(this)
    }

    // The sync action is only offered until the garage has been sent to the server
    fun updateSyncVisibility() {
        if (optionsMenu == null) {
            return
        }
        optionsMenu!!.findItem(R.id.action_sync).isVisible =
                !AppPreferences.preferences.getBoolean("sent_garage_to_server", false)
    }

    /**
     * Any notification from the autopay manager, whatever its data, re-reads the sent flag.
     */
    override fun update(observable: Observable, data: Any) {
        updateSyncVisibility()
    }

    override fun provide(): Any {
        return component
    }
}
