/*
 * Handles the server's JSON reply to an auto-pay toggle by reading its result field. "ok" stores
 * the requested state as enabled and confirmed. "error" restores the earlier state and marks it
 * unconfirmed. Any other value, including a missing field, leaves preferences as they were. In
 * every case the switch is then unlocked and the screen is redrawn from preferences.
 */
package app.settings;

import org.json.JSONObject;

import io.reactivex.functions.Consumer;
import analytics.AppPreferences;
import android.view.View;

public final class AutoPayResultCallback implements Consumer {
    public final NotificationsSettingsFragment fragment;
    public final boolean newState;
    public final boolean currentState;

    public AutoPayResultCallback(NotificationsSettingsFragment fragment, boolean newState, boolean currentState) {
        this.fragment = fragment;
        this.newState = newState;
        this.currentState = currentState;
    }

    @Override
    public final void accept(Object value) {
        JSONObject it = (JSONObject) value;
        NotificationsSettingsFragment fragment = this.fragment;
        String result = it.optString("result");
        boolean newState = this.newState;
        boolean currentState = this.currentState;
        if (result.equals("ok")) {
            AppPreferences.setAutopayEnabled(newState);
            AppPreferences.setAutopayConfirmed(true);
            // turning auto-pay off after it was on stops the auto-pay suggestion
            if (!newState && currentState && !AppPreferences.preferences.getBoolean("autopay_suggestion_disabled", false)) {
                AppPreferences.preferences.edit().putBoolean("autopay_suggestion_disabled", true).apply();
            }
        } else if (result.equals("error")) {
            AppPreferences.setAutopayEnabled(currentState);
            AppPreferences.setAutopayConfirmed(false);
        }

        fragment.autoPaySwitch.setEnabled(true);
        // The frame is hidden whenever the request was to turn auto-pay off, even when the server
        // answered "error" and the flag was rolled back to on.
        if (!newState) {
            fragment.autoPayFrame.setVisibility(View.GONE);
        }

        fragment.refreshState();
        fragment.progressBar.setVisibility(View.GONE);
    }
}
