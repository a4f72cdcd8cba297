package app.garage;

import androidx.core.app.ActivityCompat;

import ru.talnelia.ui.activity.BaseFragmentActivity;

/**
 * Positive-button action of the camera rationale dialog; it asks with code 304, the same as the
 * direct request.
 */
public final class CameraPermissionRationale implements h8.l_2 {
    public final FinesListFragment fragment;

    public CameraPermissionRationale(FinesListFragment finesListFragment) {
        this.fragment = finesListFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        t1.d_2 dialog = (t1.d_2) obj;
        ActivityCompat.requestPermissions((BaseFragmentActivity) this.fragment.requireActivity(), new String[]{"android.permission.CAMERA"}, 304);
        return x7.e_2.a;
    }
}
