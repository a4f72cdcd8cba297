/*
 * Hosts the payment history screens. onCreate builds a per-activity ActivityInjectorImpl on top of
 * the application's AppComponent, injects the activity, and shows HistoryFragment first.
 * showPayObject pushes a HistoryDetailFragment for the chosen PayObject, and provide() hands out
 * the injector built in onCreate.
 */
package ru.talnelia.ui.history

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.FragmentTransaction
import app.di.ActivityInjectorImpl
import app.di.AppComponent
import format.AmountFormatter
import history.HistoryDetailFragment
import history.HistoryFragment
import history.PayObjectOpener
import core.CoreModule
import app.provider.ValueProvider
import ru.talnelia.db.table.PayObject
import ru.talnelia.ui.activity.BaseNavigationActivity
import util.DialogHelper

class HistoryActivity : BaseNavigationActivity(), PayObjectOpener, ValueProvider<ActivityInjectorImpl> {

    /**
     * Set in onCreate. Reading it through provide() before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var historyComponent: ActivityInjectorImpl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        val parentComponent = componentHolder.provide() as AppComponent
        historyComponent = ActivityInjectorImpl(
            AmountFormatter(),
            CoreModule(),
            DialogHelper(),
            parentComponent
        )
        historyComponent.injectHistoryActivity(this)

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the fragments itself.
        if (savedInstanceState == null) {
            replaceFragment(HistoryFragment(), null, "a", false)
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean = false
    override fun provide() = historyComponent

    override fun showPayObject(payObject: PayObject) {
        val fragment = HistoryDetailFragment().apply {
            arguments = Bundle().apply {
                // The record is passed through arguments rather than a field, so it travels with
                // the Bundle when the fragment is recreated.
                putParcelable("pay_object", payObject)
            }
        }

        commitFragment(
            fragment,
            null,
            FragmentTransaction.TRANSIT_FRAGMENT_OPEN,
            null,
            true,
            "g"
        )
    }
}
