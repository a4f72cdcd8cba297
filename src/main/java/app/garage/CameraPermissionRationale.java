/*
 * Positive-button action of the camera rationale dialog. It asks the host activity for the camera
 * permission with request code 304, the same code the scan button uses when no rationale is shown.
 */
package app.garage;

import androidx.core.app.ActivityCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import ru.talnelia.ui.activity.BaseFragmentActivity;

public final class CameraPermissionRationale implements Function1 {
    public final GarageItemForm fragment;

    public CameraPermissionRationale(GarageItemForm form) {
        this.fragment = form;
    }

    @Override
    public final Object invoke(Object obj) {
        // requireActivity throws if the form is detached, and the host must be a
        // BaseFragmentActivity.
        ActivityCompat.requestPermissions((BaseFragmentActivity) this.fragment.requireActivity(), new String[]{"android.permission.CAMERA"}, 304);
        return Unit.INSTANCE;
    }
}
