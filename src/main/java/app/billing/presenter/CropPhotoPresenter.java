package app.billing.presenter;

import app.transport.store.MultiCallback;

import app.ui.base.BaseViewPresenter;

import android.graphics.Bitmap;

/**
 * Loads the source photo through the use case on attach and disposes the request on detach.
 */
public final class CropPhotoPresenter extends BaseViewPresenter<CropPhotoView> {

    public final LoadPhotoUseCase loadPhoto;
    public CropParams cropParams;

    public CropPhotoPresenter(LoadPhotoUseCase loadPhoto) {
        this.loadPhoto = loadPhoto;
    }

    @Override
    public final void onAttach() {
        // No request and no progress until cropParams is set.
        if (cropParams == null) {
            return;
        }
        view.showProgress();
        loadPhoto.execute(cropParams, bitmap -> {
            view.hideProgress();
            view.showPhoto((Bitmap) bitmap);
        }, new MultiCallback(4, this));
    }

    @Override
    public final void onDetach() {
        loadPhoto.cancel();
    }
}
