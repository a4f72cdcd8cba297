package ru.talnelia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ru.talnelia.ui.fine.search.SearchActivity;
import ru.talnelia.ui.preference.PreferenceActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        Server.start();
    }

    @After
    public void tearDown() {
        Singletons.reset();
    }

    private static PreferenceActivity open() {
        PreferenceActivity settings = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return settings;
    }

    private static boolean on(Activity settings, int id) {
        return ((SwitchButton) settings.findViewById(id)).isChecked();
    }

    @Test
    public void eachSettingIsStoredAndShownAgainWhenTheScreenIsReopened() {
        // the launcher stays below: a theme change recreates it too, and it must still read its garage
        Robolectric.buildActivity(SearchActivity.class).setup();
        ActivityController<PreferenceActivity> controller = Robolectric.buildActivity(PreferenceActivity.class).setup();
        PreferenceActivity settings = controller.get();
        SwitchButton notifications = settings.findViewById(R.id.notifications_new_event);
        // on by default, but without the permission the switch shows off, with its error
        assertFalse(notifications.isChecked());
        assertEquals("no_perm", String.valueOf(notifications.getError()));

        settings.findViewById(R.id.ll_notifications_new_event).performClick();
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, asked.requestedPermissions);
        shadowOf(settings.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0});
        assertTrue(notifications.isChecked());
        assertNull(notifications.getError());

        settings.findViewById(R.id.ll_notifications_new_event_vibrate).performClick();
        settings.findViewById(R.id.ll_notifications_new_event_ringtone).performClick();
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent()); // "Silent"
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        assertEquals("", prefs.getString("notifications_new_event_ringtone", null));

        settings.findViewById(R.id.ll_day_night).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("the switch turns the light theme on", AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        controller.pause().stop().destroy();

        PreferenceActivity again = open();
        assertTrue(on(again, R.id.notifications_new_event));
        assertFalse(on(again, R.id.notifications_new_event_vibrate));
        assertTrue(on(again, R.id.notifications_new_event_light));
        assertTrue(on(again, R.id.day_night));
        assertEquals(again.getString(R.string.pref_ringtone_silent), ((TextView) again.findViewById(R.id.notifications_new_event_ringtone_summary)).getText().toString());
        assertEquals("Версия 1.89or", ((TextView) again.findViewById(R.id.tv_version)).getText().toString());
    }
}
