/*
 * Handles the garage editor's photo popup: camera defers to the hosting activity's permission
 * check, gallery launches whichever image picker the fragment holds, and remove clears the image
 * and queues its old path on the presenter for deletion. Items with other ids return false,
 * leaving them unhandled.
 */
package app.menu;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import app.filepicker.PickerResult;
import app.garage.edit.GarageObjectEditFragment;
import garageedit.GarageObjectEditView;
import ru.talnelia.R;

/**
 * Photo popup of the garage editor (kind 7): camera, gallery or removing the image.
 */
public final class PopupItemClickListener implements PopupMenu.OnMenuItemClickListener {

    public final int kind;
    public final GarageObjectEditFragment fragment;

    public PopupItemClickListener(int kind, GarageObjectEditFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        // The hosting activity must implement GarageObjectEditView, or this cast throws.
        if (id == R.id.action_camera) {
            ((GarageObjectEditView) fragment.requireActivity()).checkCameraPermission();
            return true;
        }
        if (id == R.id.action_gallery) {
            PickerResult picker = fragment.getImagePicker();
            // A null or other picker type launches nothing, yet the tap still counts as handled.
            if (picker instanceof PickerResult.PhotoPicker) {
                ((PickerResult.PhotoPicker) picker).getActivityResultLauncher().launch("image/*");
            } else if (picker instanceof PickerResult.OldPicker) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                ((PickerResult.OldPicker) picker).getActivityResultLauncher().launch(intent);
            }
            return true;
        }
        if (id == R.id.action_remove_image) {
            if (fragment.garageObject != null && fragment.garageObject.getImagePath() != null) {
                // The old path joins obsoletePaths, but confirmClose takes currentImagePath back
                // out, so closing without saving keeps the stored image file.
                String oldPath = fragment.replaceImage(null);
                if (fragment.getPresenter() != null) {
                    fragment.getPresenter().obsoletePaths.add(oldPath);
                }
            }
            return true;
        }
        return false;
    }
}
