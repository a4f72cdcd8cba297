/*
 * Screen contract the photos presenter drives: loading state toggles and the photo array.
 */
package app.photos;

import android.graphics.Bitmap;

import app.mvp.MessageView;

public interface FinePhotosView extends MessageView {

    void showLoading();
    
    void hideLoading();

    void showPhotos(Bitmap[] photos);

}
