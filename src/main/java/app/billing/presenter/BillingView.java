package app.billing.presenter;

import android.graphics.Bitmap;

import app.mvp.MessageView;

/**
 * View contract for the billing screen: shows a photo and toggles progress.
 */
public interface BillingView extends MessageView {
    void showPhoto(Bitmap bitmap);

    void showProgress();

    void hideProgress();
}
