/*
 * Stores the night theme switch's state, applies it as the app-wide default night mode, and then
 * redraws the settings screen.
 */
package app.settings;

import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatDelegate;

import analytics.AppPreferences;

public final class NightThemeCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final NotificationsSettingsFragment fragment;

    public NightThemeCheckListener(NotificationsSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        NotificationsSettingsFragment fragment = this.fragment;
        AppPreferences.preferences.edit().putBoolean("night_theme", checked).apply();
        // The value is read back straight after apply, which updates the in-memory preferences at
        // once, so this returns the value just stored.
        boolean nightTheme = AppPreferences.preferences.getBoolean("night_theme", false);
        AppCompatDelegate.setDefaultNightMode(nightTheme ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        fragment.refreshState();
    }
}
