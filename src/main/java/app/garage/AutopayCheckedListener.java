/*
 * Handles the autopay switch on the pay list. It restyles the autopay frame and switch for the new
 * state, stores the state in preferences and sends it through the fragment's AutopayManager.
 */
package app.garage;

import android.widget.CompoundButton;

import ru.talnelia.R;

import analytics.AppPreferences;

import app.sync2.AutopayManager;
import app.sync2.ServiceHolder;

import app.filepicker.ViewUtilsKt;

public final class AutopayCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final PayListFragment fragment;

    public AutopayCheckedListener(PayListFragment payListFragment) {
        this.fragment = payListFragment;
    }

    /**
     * Saves the new state, then sends the state read back from preferences, not isChecked, with the saved
     * push token.
     */
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        PayListFragment payListFragment = this.fragment;
        // The frame's enabled look follows isChecked and uses the checked or unchecked switcher
        // color attribute.
        ViewUtilsKt.setEnabledRecursive(isChecked, payListFragment.autoPayFrame, payListFragment.autoPaySwitch, R.attr.switcherColorChecked, R.attr.switcherColorUnchecked);
        AppPreferences.setAutopayEnabled(isChecked);
        ServiceHolder holder = payListFragment.serviceHolder;
        boolean enabled = AppPreferences.isAutopayEnabled();
        // The manager is read from the fragment's serviceHolder when the switch changes, so
        // serviceHolder must be set before the user can toggle it.
        AutopayManager autopayManager = holder.autopayManager;
        autopayManager.sendAutopay(enabled, AppPreferences.getFcmToken(), null, null, null);
    }
}
