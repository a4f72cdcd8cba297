package imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens and decodes the images the user picked or shot for a garage object.
 */
public final class BitmapUtils {

    private BitmapUtils() {}

    /** The image's stream, or null when it can't be opened. */
    public static InputStream openStream(Context context, Uri uri) {
        try {
            return context.getContentResolver().openInputStream(uri);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /**
     * Decodes the image with the given options and turns it upright by its EXIF orientation, plus
     * extraDegrees; width and height are the size the image is wanted at, already applied through
     * the options' sample size.
     */
    public static Bitmap decodeBitmap(Context context, Uri uri, BitmapFactory.Options options,
                                      int width, int height, int orientation, int extraDegrees) {
        InputStream stream = openStream(context, uri);
        if (stream == null) {
            return null;
        }
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
        if (bitmap == null) {
            return null;
        }
        int degrees = extraDegrees;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            degrees += 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            degrees += 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            degrees += 270;
        }
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
