/*
 * Reacts to the auto-pay switch being toggled by sending the new choice to the server through the
 * auto-pay manager. Before sending, it locks the switch and shows the progress bar.
 * AutoPayResultCallback or AutoPayErrorCallback later unlocks the switch, hides the progress bar
 * and redraws the screen. The stored state from before the toggle is passed to both callbacks so
 * that either can roll back to it.
 */
package app.settings;

import android.widget.CompoundButton;

import app.sync2.AutopayManager;
import app.sync2.ServiceHolder;
import analytics.AppPreferences;
import android.view.View;

public final class AutoPayCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final NotificationsSettingsFragment fragment;

    public AutoPayCheckListener(NotificationsSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        NotificationsSettingsFragment fragment = this.fragment;
        // the switch stays disabled until the server has answered
        if (fragment.autoPaySwitch.isEnabled()) {
            fragment.autoPaySwitch.setEnabled(false);
            // Read before the request is sent, so a failed or refused request can restore this
            // value.
            boolean currentState = AppPreferences.isAutopayEnabled();
            fragment.progressBar.setVisibility(View.VISIBLE);
            ServiceHolder holder = fragment.serviceHolder;
            AutoPayResultCallback resultCallback = new AutoPayResultCallback(fragment, checked, currentState);
            AutoPayErrorCallback errorCallback = new AutoPayErrorCallback(fragment, currentState);
            AutopayManager manager = holder.autopayManager;
            manager.sendAutopay(checked, AppPreferences.getFcmToken(), null, resultCallback, errorCallback);
        }

    }
}
