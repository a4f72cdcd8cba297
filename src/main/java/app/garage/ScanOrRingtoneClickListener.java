/*
 * Handles two buttons. For action 0, it opens the live barcode scanner with request code 305 once
 * the camera permission is granted. Without the permission, it either shows a yes/no rationale
 * dialog when the system says one is due, or requests the permission directly; both paths use
 * request code 304. For any other action, it opens the system ringtone picker for notification
 * sounds, preselects the saved ringtone, and returns the choice to the settings fragment's
 * onActivityResult with request code 100.
 */
package app.garage;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import dialog.DialogStyleKt;
import dialog.DialogStyle;
import com.google.firebase.ml.md.kotlin.LiveBarcodeScanningActivity;

import app.settings.NotificationsSettingsFragment;

import analytics.AppPreferences;

import ru.talnelia.R;
import ru.talnelia.ui.activity.BaseFragmentActivity;

/**
 * Shared by two buttons: action 0 needs a GarageItemForm, any other action a
 * NotificationsSettingsFragment, or the cast throws.
 */
public final class ScanOrRingtoneClickListener implements View.OnClickListener {
    public final int action;
    public final BaseSearchFragment fragment;

    public ScanOrRingtoneClickListener(BaseSearchFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // uri stays null when no ringtone is saved, so the picker opens with nothing preselected.
        Uri uri = null;
        int action = this.action;
        BaseSearchFragment fragment = this.fragment;
        switch (action) {
            case 0:
                GarageItemForm form = (GarageItemForm) fragment;
                if (ContextCompat.checkSelfPermission(form.requireContext(), "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                    // This is true after an earlier denial, and only then does the dialog explain
                    // the request before asking.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(form.requireActivity(), "android.permission.CAMERA")) {
                        MaterialDialog dialog = new MaterialDialog(form.requireContext(), DialogStyle.DEFAULT);
                        DialogStyleKt.applyDefaultStyle(dialog);
                        dialog.message(R.string.permission_camera_request, null, null);
                        dialog.positiveButton(R.string.yes, null, new CameraPermissionRationale(form));
                        dialog.negativeButton(R.string.no, null, new EmptyRationale());
                        dialog.show();
                        return;
                    }
                    // Uses 304, the same request code as the dialog's yes action in
                    // CameraPermissionRationale.
                    ActivityCompat.requestPermissions((BaseFragmentActivity) form.requireActivity(), new String[]{"android.permission.CAMERA"}, 304);
                    return;
                }
                // Started from the activity rather than the fragment, so the 305 result goes to
                // the activity's onActivityResult.
                form.requireActivity().startActivityForResult(new Intent(form.requireContext(), LiveBarcodeScanningActivity.class), 305);
                return;
            default:
                NotificationsSettingsFragment notificationsSettingsFragment = (NotificationsSettingsFragment) fragment;
                Intent intent = new Intent("android.intent.action.RINGTONE_PICKER");
                String ringtone = AppPreferences.getRingtoneUri();
                if (!TextUtils.isEmpty(ringtone)) {
                    uri = Uri.parse(ringtone);
                }
                intent.putExtra("android.intent.extra.ringtone.EXISTING_URI", uri);
                // SHOW_DEFAULT and SHOW_SILENT add the default and silent entries to the picker's
                // list.
                intent.putExtra("android.intent.extra.ringtone.SHOW_DEFAULT", true);
                // This default and the TYPE extra below must agree.
                intent.putExtra("android.intent.extra.ringtone.DEFAULT_URI", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                intent.putExtra("android.intent.extra.ringtone.SHOW_SILENT", true);
                intent.putExtra("android.intent.extra.ringtone.TYPE", RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra("android.intent.extra.ringtone.AUDIO_ATTRIBUTES_FLAGS", 64);
                notificationsSettingsFragment.startActivityForResult(intent, 100);
                return;
        }
    }
}
