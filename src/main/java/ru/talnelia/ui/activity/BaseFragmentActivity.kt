/*
 * Base activity that hosts screens inside the fragment_container view, reports messages as short
 * toasts with a debug log, and drives the notification permission prompt. addFragment delegates to
 * commitFragment, which adds a fragment only on a fresh start and merges argument bundles.
 * replaceFragment swaps the container content, reusing a fragment already registered under the
 * tag. Both transaction paths call executePendingTransactions, so the new fragment is attached
 * when they return. requestNotificationPermission asks for POST_NOTIFICATIONS with request code
 * 307, and onPermissionResult turns the grant results into either the onPermissionGranted hook or
 * a settings dialog.
 */
package ru.talnelia.ui.activity

import android.Manifest
import android.Manifest.permission.POST_NOTIFICATIONS
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.garage.BaseSearchFragment
import com.afollestad.materialdialogs.MaterialDialog
import dialog.DialogStyle
import dialog.applyDefaultStyle
import log.Logger
import mvp.CancelClickHandler
import app.mvp.MessageView
import mvp.OpenSettingsClickHandler
import navigation.FragmentHost
import app.di.AppComponent
import app.provider.ValueProvider
import ru.talnelia.R

/**
 * Контейнер для фрагментов в R.id.fragment_container
 */
abstract class BaseFragmentActivity : AppCompatActivity(), MessageView, FragmentHost {

    /**
     * Returns null both when no fragment has this tag and when the tagged fragment is not a
     * BaseSearchFragment, because of the safe cast.
     */
    fun findFragmentByTag(tag: String?): BaseSearchFragment? = supportFragmentManager.findFragmentByTag(tag) as? BaseSearchFragment
    /**
     * Null when the layout has no fragment_container or no fragment is attached to it.
     */
    final override val currentFragment: Fragment? get() = findViewById<View?>(R.id.fragment_container)?.run { supportFragmentManager.findFragmentById(id) }

    /**
     * Set by commitFragment, and so by addFragment, before any early return, so it holds the last
     * requested tag even when nothing was added; replaceFragment never updates it.
     */
    var fragmentTag: String? = null

    /**
     * Logs the concrete subclass name, so each screen appears separately in the lifecycle log.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.tag("LifeCycle")
        Logger.info("${this@BaseFragmentActivity::class.java.simpleName}(onCreate)")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Logger.tag("LifeCycle")
        Logger.info("${this@BaseFragmentActivity::class.java.simpleName}(onNewIntent)")
    }

    final override fun showText(message: String) {
        Logger.debug(message)
        Toast.makeText(this@BaseFragmentActivity, message, Toast.LENGTH_SHORT).show()
    }

    final override fun showMessage(@StringRes messageRes: Int) {
        Logger.debug(getString(messageRes))
        Toast.makeText(this@BaseFragmentActivity, getString(messageRes), Toast.LENGTH_SHORT).show()
    }

    /**
     * Adds with transition 0 and no back stack entry; the saved state is passed on so that a
     * recreated activity adds nothing.
     */
    fun addFragment(fragment: BaseSearchFragment, extras: Bundle?, savedInstanceState: Bundle?, tag: String?){
        commitFragment(fragment, extras, 0, savedInstanceState, false, tag)
    }

    fun replaceFragment(fragment: BaseSearchFragment, extras: Bundle?, tag: String?, addToBackStack: Boolean){
        val fm = supportFragmentManager
        // Nothing is shown once this activity's FragmentManager has been destroyed.
        if (fm.isDestroyed) return

        // A fragment already registered under the tag wins, and the passed instance is then
        // ignored; with a null tag the lookup finds nothing, so the passed fragment is used.
        val shownFragment = fm.findFragmentByTag(tag) ?: fragment
        // Unlike commitFragment, this replaces the fragment's arguments outright instead of
        // merging them.
        val args = extras ?: intent.extras ?: Bundle()

        with(shownFragment) {
            arguments = args
        }

        with(fm.beginTransaction()){
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            replace(R.id.fragment_container, shownFragment, tag)
            if (addToBackStack) addToBackStack(tag)
            // A screen may change while the user is in another app (the SBP status arrives then).
            commitAllowingStateLoss()
            // Runs the queued replace at once, so currentFragment already points at the new screen
            // when this method returns.
            if (!fm.isDestroyed) {
                fm.executePendingTransactions()
            }
        }
    }

    /**
     * Returns without adding anything when the layout has no fragment_container, or when
     * savedInstanceState is non-null, because the FragmentManager restores the previously added
     * fragments itself and a second add would duplicate them.
     */
    fun commitFragment(fragment: BaseSearchFragment, extras: Bundle?, transit: Int, savedInstanceState: Bundle?, addToBackStack: Boolean, tag: String?) {
        fragmentTag = tag

        if (findViewById<View>(R.id.fragment_container) == null) return

        if (savedInstanceState != null) return

        // Activity extras are used only when no extras were passed
        val args = with(fragment) { arguments ?: Bundle() }.apply {
            (extras ?: intent.extras)?.let { putAll(it) }
        }

        // The existing arguments keep their keys, and keys from the chosen bundle override them:
        // existing {a=1} plus extras {a=2, b=3} gives {a=2, b=3}.
        fragment.arguments = args
        val fm = supportFragmentManager

        if (fm.isDestroyed) return

        with(fm.beginTransaction()) {
            setTransition(transit)
            add(R.id.fragment_container, fragment, tag)
            if (addToBackStack) {
                addToBackStack(tag)
            }
            // Plain commit throws IllegalStateException if it is called after the activity's state
            // was saved, unlike commitAllowingStateLoss in replaceFragment.
            commit()
            if (!fm.isDestroyed) {
                fm.executePendingTransactions()
            }
        }
    }

    /**
     * Unchecked cast; throws ClassCastException if the Application does not implement
     * ValueProvider.
     */
    @Suppress("UNCHECKED_CAST")
    val componentHolder: ValueProvider<AppComponent> get() = application as ValueProvider<AppComponent>

    /**
     * Only the first grant result is checked, and an empty array counts as denied. When the
     * request was denied and no rationale is due, nothing happens.
     */
    fun onPermissionResult(grantResults:IntArray){
        if ((grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED)){
            onPermissionGranted()
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
            showPermissionSettingsDialog(R.string.permission_post_denied_open_settings)
        }
    }

    /**
     * Hook for subclasses; it does nothing by default.
     */
    open fun onPermissionGranted(){}

    /**
     * Prompts only on API 33 and above, and only while the permission is missing; on older
     * versions the call does nothing.
     */
    fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this@BaseFragmentActivity, POST_NOTIFICATIONS) != PERMISSION_GRANTED){
            with(MaterialDialog(this@BaseFragmentActivity, DialogStyle.DEFAULT)) {
                applyDefaultStyle()
                message(R.string.permission_post_request)
                positiveButton(R.string.yes, null) {
                    with(this@BaseFragmentActivity) {
                        // The version is checked again inside the click handler; the system
                        // reports the result with request code 307.
                        if (Build.VERSION.SDK_INT >= 33) ActivityCompat.requestPermissions(this, arrayOf(POST_NOTIFICATIONS), 307)
                    }
                }
                // "No" only dismisses the dialog, and no permission request is made.
                negativeButton(R.string.no, null) {}
                show()
            }
        }
    }

    /**
     * The positive button is handled by OpenSettingsClickHandler with this activity, and the
     * negative button by CancelClickHandler.
     */
    fun showPermissionSettingsDialog(@StringRes res: Int){
        with(MaterialDialog(this@BaseFragmentActivity, DialogStyle.DEFAULT)) {
            applyDefaultStyle()
            message(res)
            positiveButton(R.string.dialog_button_settings, null, OpenSettingsClickHandler(this@BaseFragmentActivity))
            negativeButton(R.string.dialog_button_cancel, null, CancelClickHandler)
            show()
        }
    }
}
