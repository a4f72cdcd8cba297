package app.garage;

import android.content.Intent;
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
public final class SearchClickListener implements View.OnClickListener {
    public final int action;
    public final BaseSearchFragment fragment;

    public SearchClickListener(BaseSearchFragment fragment, int i) {
        this.action = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Uri uri = null;
        int i = this.action;
        BaseSearchFragment fragment = this.fragment;
        switch (i) {
            case 0:
                GarageItemForm finesListFragment = (GarageItemForm) fragment;
                // Without the camera permission, this either explains first or asks directly; the
                // scanner opens only once the permission is granted.
                if (ContextCompat.checkSelfPermission(finesListFragment.requireContext(), "android.permission.CAMERA") != 0) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(finesListFragment.requireActivity(), "android.permission.CAMERA")) {
                        MaterialDialog dialog = new MaterialDialog(finesListFragment.requireContext(), DialogStyle.DEFAULT);
                        DialogStyleKt.applyDefaultStyle(dialog);
                        dialog.message(R.string.permission_camera_request, null, null);
                        dialog.positiveButton(R.string.yes, null, new CameraPermissionRationale(finesListFragment));
                        dialog.negativeButton(R.string.no, null, new EmptyRationale());
                        dialog.show();
                        return;
                    }
                    // Uses the same request code 304 as CameraPermissionRationale.
                    ActivityCompat.requestPermissions((BaseFragmentActivity) finesListFragment.requireActivity(), new String[]{"android.permission.CAMERA"}, 304);
                    return;
                }
                // Started from the activity, so result 305 is delivered to the activity, not this
                // fragment.
                finesListFragment.requireActivity().startActivityForResult(new Intent(finesListFragment.requireContext(), LiveBarcodeScanningActivity.class), 305);
                return;
            default:
                NotificationsSettingsFragment notificationsSettingsFragment = (NotificationsSettingsFragment) fragment;
                Intent intent = new Intent("android.intent.action.RINGTONE_PICKER");
                String ringtone = AppPreferences.getRingtoneUri();
                // An empty saved ringtone passes null as the existing URI.
                if (!TextUtils.isEmpty(ringtone)) {
                    uri = Uri.parse(ringtone);
                }
                intent.putExtra("android.intent.extra.ringtone.EXISTING_URI", uri);
                intent.putExtra("android.intent.extra.ringtone.SHOW_DEFAULT", true);
                // 2 is RingtoneManager.TYPE_NOTIFICATION; this default and the TYPE extra below
                // must agree.
                intent.putExtra("android.intent.extra.ringtone.DEFAULT_URI", RingtoneManager.getDefaultUri(2));
                intent.putExtra("android.intent.extra.ringtone.SHOW_SILENT", true);
                intent.putExtra("android.intent.extra.ringtone.TYPE", 2);
                intent.putExtra("android.intent.extra.ringtone.AUDIO_ATTRIBUTES_FLAGS", 64);
                // Started from the fragment, so result 100 returns to
                // NotificationsSettingsFragment.
                notificationsSettingsFragment.startActivityForResult(intent, 100);
                return;
        }
    }
}
