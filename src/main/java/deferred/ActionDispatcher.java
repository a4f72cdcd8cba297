package deferred;

import android.graphics.Bitmap;

import app.photos.FinePhotosPresenter;
import app.photos.FinePhotosView;

import io.reactivex.functions.Consumer;

/**
 * Success sink of a background request; kind tells which presenter the target is.
 */
public final class ActionDispatcher implements Consumer<Object> {
    public final int kind;
    public final Object target;

    public ActionDispatcher(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(final Object o) {
        switch (kind) {
            // Kind 7: the fine photos stop loading and show the bitmaps.
            default: {
                final FinePhotosPresenter presenter = (FinePhotosPresenter) target;
                ((FinePhotosView) presenter.view).hideLoading();
                ((FinePhotosView) presenter.view).showPhotos((Bitmap[]) o);
            }
        }
    }
}
