/*
 * On click it takes the cropped bitmap from the activity's crop view and writes it as JPEG to
 * toPath. It then returns that path as the result data and finishes the activity. A failure shows
 * the same error message and keeps the activity open.
 */
package crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

import ru.talnelia.R;
import ru.talnelia.ui.cropper.CropImageActivity;

/**
 * Crop button (kind 0): writes the cropped image as JPEG to the target path and returns that path
 * as the result data.
 */
public final class CropButtonClickListener implements View.OnClickListener {

    public final int kind;
    public final CropImageActivity activity;
    public final String toPath;

    public CropButtonClickListener(int kind, CropImageActivity activity, String toPath) {
        this.kind = kind;
        this.activity = activity;
        this.toPath = toPath;
    }

    @Override
    public final void onClick(View view) {
        Bitmap bitmap = activity.cropImageView.getCroppedImage();
        // With no bitmap or no path, nothing is written and no result is set.
        if (bitmap == null || toPath == null) {
            activity.showMessage(R.string.error_generate_tumbnail);
            return;
        }
        // The stream is closed before setResult, so the file is fully written when the caller gets
        // the path.
        try (FileOutputStream out = new FileOutputStream(toPath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            activity.showMessage(R.string.error_generate_tumbnail);
            return;
        }
        // Parsing a plain path gives a uri with no scheme whose path is that same file path.
        activity.setResult(Activity.RESULT_OK, new Intent().setData(Uri.parse(toPath)));
        activity.finish();
    }
}
