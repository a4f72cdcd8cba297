/*
 * Handles the new-event notification switch. It enables or greys out the notification rows, stores
 * the choice and redraws the screen. When notifications are turned on and the host is a
 * PreferenceActivity, it also asks that activity for the notification permission.
 */
package app.settings;

import android.widget.CompoundButton;

import analytics.AppPreferences;
import ru.talnelia.ui.preference.PreferenceActivity;

public final class NotificationsCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final NotificationsSettingsFragment fragment;

    public NotificationsCheckListener(NotificationsSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        NotificationsSettingsFragment fragment = this.fragment;
        // The rows follow the switch's new value before refreshState runs, and refreshState can
        // still show the switch as off when the permission is missing.
        fragment.updateNotificationViews(checked);
        AppPreferences.preferences.edit().putBoolean("notifications_new_event", checked).apply();
        fragment.refreshState();
        // The permission is requested only when notifications are turned on and the host is a
        // PreferenceActivity.
        if (checked && fragment.getActivity() instanceof PreferenceActivity) {
            ((PreferenceActivity) fragment.getActivity()).requestNotificationPermission();
        }
    }
}
