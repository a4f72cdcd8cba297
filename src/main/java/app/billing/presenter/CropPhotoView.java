package app.billing.presenter;

import android.graphics.Bitmap;

import app.mvp.MessageView;

/**
 * View contract for the crop screen: shows a photo and toggles progress.
 */
public interface CropPhotoView extends MessageView {
    void showPhoto(Bitmap bitmap);

    void showProgress();

    void hideProgress();
}
