/*
 * Stores the vibrate switch's new state under notifications_new_event_vibrate, then redraws the
 * settings screen so the switches match preferences again.
 */
package app.settings;

import android.widget.CompoundButton;

import analytics.AppPreferences;

public final class VibrateCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final NotificationsSettingsFragment fragment;

    public VibrateCheckListener(NotificationsSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        NotificationsSettingsFragment fragment = this.fragment;
        AppPreferences.preferences.edit().putBoolean("notifications_new_event_vibrate", checked).apply();
        fragment.refreshState();
    }
}
