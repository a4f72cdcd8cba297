/*
 * Hosts a SearchFragment tagged "a" and switches the drawer selection and title between search
 * mode and post-payment mode, based on the "extra_go" GarageObject extra. onCreate builds and
 * applies the search injector, queues PromoService work and requests the notification permission.
 * onNewIntent reapplies the mode and pushes the new extras into the fragment already shown. A
 * camera grant for request 304 launches the live barcode scanner as request 305, and that scanner
 * result is forwarded to the current fragment.
 */
package ru.talnelia.ui.fine.search

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.core.app.JobIntentService
import com.google.firebase.ml.md.kotlin.LiveBarcodeScanningActivity
import com.j256.ormlite.android.apptools.OpenHelperManager
import app.di.SearchInjectorImpl
import app.garage.ProgressView
import app.provider.ValueProvider
import ru.talnelia.R
import ru.talnelia.db.table.GarageObject
import ru.talnelia.service.PromoService
import ru.talnelia.ui.activity.BaseNavigationActivity
import app.search.SearchFragment
import app.fines.store.DbManager

class SearchActivity : BaseNavigationActivity(),
    ProgressView,
    ValueProvider<Any> {

    /**
     * Filled by injectSearchActivity and checked in onDestroy to decide whether the OrmLite helper
     * is released.
     */
    @JvmField
    var dbManager: DbManager? = null

    /**
     * Built in onCreate; provide() returns it, so callers must come after onCreate.
     */
    private lateinit var searchComponent: SearchInjectorImpl

    override fun showProgress() {
        loadingProgressBarLayout.visibility = View.VISIBLE
    }

    override fun provide(): Any {
        return searchComponent
    }

    /**
     * GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
     */
    override fun hideProgress() {
        loadingProgressBarLayout.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // result of the barcode scanner is handled by the fragment
        if (requestCode == 305) {
            currentFragment?.onActivityResult(requestCode, resultCode, data)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it is in effect when the base activity builds
        // its views.
        setTheme(R.style.AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)

        searchComponent = SearchInjectorImpl(componentHolder.provide())
        searchComponent.injectSearchActivity(this)

        // In onCreate any non-null GarageObject selects post mode, while onNewIntent also requires
        // its type to be "post"; for example, a GarageObject of another type shows post mode here
        // but search mode on a later intent.
        if (intent.getParcelableExtra<GarageObject>("extra_go") == null) {
            setupDrawerMenu(R.id.nav_search)
            supportActionBar!!.setTitle(R.string.main_activity_title)
        } else {
            setupDrawerMenu(R.id.nav_pay_post)
            supportActionBar!!.setTitle(R.string.main_activity_title2)
        }

        // The tag "a" is how onNewIntent finds this fragment again.
        addFragment(SearchFragment(), null, savedInstanceState, "a")
        // PromoService runs as JobIntentService work with job id 2.
        JobIntentService.enqueueWork(
            this,
            PromoService::class.java,
            2,
            PromoService.createIntent(this, null, false)
        )

        requestNotificationPermission()
    }

    override fun onDestroy() {
        // Releases the helper only when dbManager exists and holds a dbHelper.
        dbManager?.takeIf { it.dbHelper != null }?.let {
            OpenHelperManager.releaseHelper()
        }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val garageObject = intent?.getParcelableExtra<GarageObject>("extra_go")
        // A missing intent or GarageObject yields an empty type, which selects search mode.
        val isPostMode = "post" == (garageObject?.type ?: "")
        if (isPostMode) {
            // setupDrawerMenu returns the menu, and the items of the other mode are re-enabled in
            // it.
            setupDrawerMenu(R.id.nav_pay_post).run {
                this.findItem(R.id.nav_search)?.isEnabled = true
                this.findItem(R.id.nav_fines)?.isEnabled = true
                supportActionBar?.setTitle(R.string.main_activity_title2)
            }
        } else {
            setupDrawerMenu(R.id.nav_search).run {
                this.findItem(R.id.nav_pay_post)?.isEnabled = true
                supportActionBar?.setTitle(R.string.main_activity_title)
            }
        }
        // pass the new extras to the already shown search screen
        supportFragmentManager.findFragmentByTag("a")?.also { fragment ->
            fragment.requireArguments().putParcelable("extra_go", garageObject)
            // When the new intent lacks that extra, false is stored, so a true value left by an
            // earlier intent is overwritten before setupFromArguments rereads the arguments.
            fragment.requireArguments().putBoolean("fucked_info", intent?.hasExtra("fucked_info") ?: false)
            (fragment as SearchFragment).setupFromArguments(null, false)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            304 -> {
                // The scanner starts only if exactly one result came back and it is a grant;
                // otherwise the user is sent to the settings dialog.
                if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.startActivityForResult(Intent(this, LiveBarcodeScanningActivity::class.java), 305)
                } else {
                    showPermissionSettingsDialog(R.string.permission_camera_denied_open_settings)
                }
            }
            307 -> {
                // Results for request 307 are passed to onPermissionResult with the raw grant
                // array.
                onPermissionResult(grantResults)
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
