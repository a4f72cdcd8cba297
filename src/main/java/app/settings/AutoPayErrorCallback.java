/*
 * Handles a failed auto-pay request by restoring the auto-pay flag stored before the toggle. It
 * then unlocks the switch, redraws the screen from preferences and hides the progress bar.
 */
package app.settings;

import io.reactivex.functions.Consumer;
import analytics.AppPreferences;
import android.view.View;

public final class AutoPayErrorCallback implements Consumer {
    public final NotificationsSettingsFragment fragment;
    public final boolean currentState;

    public AutoPayErrorCallback(NotificationsSettingsFragment fragment, boolean currentState) {
        this.fragment = fragment;
        this.currentState = currentState;
    }

    @Override
    public final void accept(Object value) {
        NotificationsSettingsFragment fragment = this.fragment;
        AppPreferences.setAutopayEnabled(currentState);
        fragment.autoPaySwitch.setEnabled(true);
        // refreshState sets the switch to the restored flag with setCheckedNoEvent.
        fragment.refreshState();
        fragment.progressBar.setVisibility(View.GONE);
    }
}
