package app.billing.presenter;

import android.net.Uri;

/**
 * Source image of the crop screen and the size it is loaded at.
 */
public final class CropParams {
    public Uri uri;
    public int width;
    public int height;
}
