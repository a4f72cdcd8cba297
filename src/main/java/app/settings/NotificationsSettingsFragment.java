/*
 * Settings screen for new-event notifications (ringtone, vibration, light), the night theme and
 * auto-pay, and it also shows the app version. onViewCreated binds the views and starts a
 * background fetch of auto-pay availability. onActivityCreated draws the state from preferences
 * before it attaches any listener, so this first draw fires none of them. After that, each switch
 * listener changes stored state and calls refreshState, which re-reads everything, so what the
 * switches show follows the preferences. Auto-pay changes also go to the server through the
 * injected serviceHolder, whose subscriptions are cleared in onDetach.
 */
package app.settings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.kyleduo.switchbutton.SwitchButton;

import ru.talnelia.R;
import ru.talnelia.db.table.GarageObject;
import ru.talnelia.ui.preference.PreferenceActivity;

import app.sync2.ServiceHolder;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import app.di.AppComponent;
import app.garage.BaseSearchFragment;
import app.garage.ScanOrRingtoneClickListener;
import listeners.ToggleClickListener;
import app.mvp.BasePresenter;
import payment2.FetchAutoPayState;
import payment2.PaymentManager;
import analytics.AppPreferences;
import kotlinx.coroutines.CoroutineDispatcher;
import app.filepicker.ViewUtilsKt;

public class NotificationsSettingsFragment extends BaseSearchFragment {
    public SwitchButton notificationsSwitch;
    public SwitchButton vibrateSwitch;
    public SwitchButton lightSwitch;
    public SwitchButton dayNightSwitch;
    public TextView versionText;
    public AppCompatTextView ringtoneSummary;
    public View notificationsLayout;
    public View ringtoneLayout;
    public View vibrateLayout;
    public View lightLayout;
    public View dayNightLayout;
    public View autoPayLayout;
    /**
     * Stays hidden until the background fetch reports that auto-pay is available, and is hidden
     * again after auto-pay is turned off.
     */
    public View autoPayFrame;
    public SwitchButton autoPaySwitch;
    /**
     * Set by injection in onCreate and used by the auto-pay switch listener and by onDetach.
     */
    public ServiceHolder serviceHolder;
    /**
     * Shown while the auto-pay availability fetch or an auto-pay request is pending.
     */
    public ProgressBar progressBar;

    /**
     * Passes each notification row to setEnabledRecursive with the same flag and the primary and
     * tertiary text colour attributes. The notification and ringtone rows also pass their switch
     * or summary view; the vibrate and light rows pass null.
     */
    public final void updateNotificationViews(boolean value) {
        ViewUtilsKt.setEnabledRecursive(value, this.notificationsLayout, this.notificationsSwitch, android.R.attr.textColorPrimary, android.R.attr.textColorTertiary);
        ViewUtilsKt.setEnabledRecursive(value, this.ringtoneLayout, this.ringtoneSummary, android.R.attr.textColorPrimary, android.R.attr.textColorTertiary);
        ViewUtilsKt.setEnabledRecursive(value, this.vibrateLayout, null, android.R.attr.textColorPrimary, android.R.attr.textColorTertiary);
        ViewUtilsKt.setEnabledRecursive(value, this.lightLayout, null, android.R.attr.textColorPrimary, android.R.attr.textColorTertiary);
    }

    /**
     * Redraws every control from preferences. The notifications and auto-pay switches are set with
     * setCheckedNoEvent and the others with setChecked.
     */
    public final void refreshState() {
        // Stays null unless notifications are on, the host is a PreferenceActivity, and the device
        // runs API 33 or later without POST_NOTIFICATIONS granted. For example, on API 33 with
        // notifications on and the permission denied, it becomes no_perm.
        String error = null;
        boolean notificationsEnabled = AppPreferences.isNotificationsEnabled();
        this.notificationsSwitch.setCheckedNoEvent(notificationsEnabled);
        if (notificationsEnabled) {
            if (this.getActivity() instanceof PreferenceActivity) {
                PreferenceActivity activity = (PreferenceActivity) this.getActivity();
                // the notification permission is only requested at runtime from API 33 on
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                        || ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    error = null;
                } else {
                    error = "no_perm";
                }
            }
        }
        // A missing permission shows the switch as off but leaves the stored preference on, so the
        // switch shows on again at the next refresh after the permission is granted.
        if (error != null) {
            this.notificationsSwitch.setCheckedNoEvent(false);
        }
        this.notificationsSwitch.setError(error);
        this.vibrateSwitch.setChecked(AppPreferences.preferences.getBoolean("notifications_new_event_vibrate", false));
        this.lightSwitch.setChecked(AppPreferences.preferences.getBoolean("notifications_new_event_light", false));
        this.dayNightSwitch.setChecked(AppPreferences.preferences.getBoolean("night_theme", false));
        String ringtoneUri = AppPreferences.getRingtoneUri();
        // An empty stored uri is shown as silent, and a uri that RingtoneManager cannot resolve
        // leaves the summary blank.
        if (TextUtils.isEmpty(ringtoneUri)) {
            this.ringtoneSummary.setText(R.string.pref_ringtone_silent);
        } else {
            Ringtone ringtone = RingtoneManager.getRingtone(this.getContext(), Uri.parse(ringtoneUri));
            if (ringtone == null) {
                this.ringtoneSummary.setText(null);
            } else {
                String title = ringtone.getTitle(this.getContext());
                this.ringtoneSummary.setText(title);
            }
        }
        this.autoPaySwitch.setCheckedNoEvent(AppPreferences.isAutopayEnabled());
        this.versionText.setText(String.format(this.getString(R.string.version_info), "1.89or"));
    }

    /**
     * Injection happens here, before the view exists, so serviceHolder is already set when the
     * auto-pay listener or onDetach uses it.
     */
    @Override
    public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        ((AppComponent) this.getComponentHolder().provide()).injectNotificationsSettingsFragment(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(R.layout.fragment_preference, container, false);
    }

    /**
     * Binds the views, then hides the auto-pay frame and shows the progress bar until the
     * background fetch answers through the listener.
     */
    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        this.notificationsLayout = v.findViewById(R.id.ll_notifications_new_event);
        this.notificationsSwitch = (SwitchButton) v.findViewById(R.id.notifications_new_event);
        this.ringtoneLayout = v.findViewById(R.id.ll_notifications_new_event_ringtone);
        this.ringtoneSummary = (AppCompatTextView) v.findViewById(R.id.notifications_new_event_ringtone_summary);
        this.vibrateLayout = v.findViewById(R.id.ll_notifications_new_event_vibrate);
        this.vibrateSwitch = (SwitchButton) v.findViewById(R.id.notifications_new_event_vibrate);
        this.lightLayout = v.findViewById(R.id.ll_notifications_new_event_light);
        this.lightSwitch = (SwitchButton) v.findViewById(R.id.notifications_new_event_light);
        this.autoPayFrame = v.findViewById(R.id.ll_auto_pay_frame);
        v.findViewById(R.id.ll_ui_frame);
        this.autoPayLayout = v.findViewById(R.id.ll_auto_pay);
        this.autoPaySwitch = (SwitchButton) v.findViewById(R.id.auto_pay);
        this.dayNightLayout = v.findViewById(R.id.ll_day_night);
        this.dayNightSwitch = (SwitchButton) v.findViewById(R.id.day_night);
        this.progressBar = (ProgressBar) v.findViewById(R.id.loading_progress_bar);
        this.autoPayFrame.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        // the auto-pay state is loaded in the background; the listener shows the frame when it is available
        AutoPayVisibilityListener listener = new AutoPayVisibilityListener(this);
        CoroutineDispatcher dispatcher = Dispatchers.getIO();
        FetchAutoPayState block = new FetchAutoPayState(listener, null);
        BuildersKt.launch(PaymentManager.scope, dispatcher, CoroutineStart.DEFAULT, block);
        // refreshState writes versionText, so it has to be bound here, before onActivityCreated
        // calls refreshState.
        this.versionText = (TextView) v.findViewById(R.id.tv_version);
    }

    /**
     * The first refreshState runs before any listener is attached, and the notification rows are
     * then enabled to match the switch as drawn, which is off when the permission is missing.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.refreshState();
        this.updateNotificationViews(this.notificationsSwitch.isChecked());
        this.notificationsSwitch.setOnCheckedChangeListener(new NotificationsCheckListener(this));
        this.ringtoneLayout.setOnClickListener(new ScanOrRingtoneClickListener(this, 1));
        this.vibrateSwitch.setOnCheckedChangeListener(new VibrateCheckListener(this));
        this.lightSwitch.setOnCheckedChangeListener(new LightCheckListener(this));
        this.autoPaySwitch.setOnCheckedChangeListener(new AutoPayCheckListener(this));
        this.dayNightSwitch.setOnCheckedChangeListener(new NightThemeCheckListener(this));
        this.notificationsLayout.setOnClickListener(new ToggleClickListener(this.notificationsSwitch));
        this.vibrateLayout.setOnClickListener(new ToggleClickListener(this.vibrateSwitch));
        this.lightLayout.setOnClickListener(new ToggleClickListener(this.lightSwitch));
        this.autoPayLayout.setOnClickListener(new ToggleClickListener(this.autoPaySwitch));
        this.dayNightLayout.setOnClickListener(new ToggleClickListener(this.dayNightSwitch));
    }

    /**
     * Stores the ringtone picked for request code 100. A result without a picked uri stores an
     * empty string, which refreshState shows as silent.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && data != null) {
            Uri ringtone = data.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI");
            String ringtoneStr = ringtone != null ? ringtone.toString() : "";
            AppPreferences.preferences.edit().putString("notifications_new_event_ringtone", ringtoneStr).apply();
            this.refreshState();
        }
    }

    /**
     * Treats the int as a string resource and shows that string as a short toast.
     */
    @Override
    public final void showMessage(int textFormat) {
        Toast.makeText(this.getContext(), this.getString(textFormat), Toast.LENGTH_SHORT).show();
    }

    /**
     * This screen has no selected object; it ignores selection changes and has no state presenter.
     */
    @Override
    public final GarageObject getSelectedObject() {
        return null;
    }

    @Override
    public final void onSelectionChanged() {
    }

    @Override
    public final BasePresenter getStatePresenter() {
        return null;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Drops the subscriptions of the auto-pay manager. serviceHolder must have been injected by
        // this point.
        this.serviceHolder.autopayManager.subscriptions.disposables.clear();
    }
}
