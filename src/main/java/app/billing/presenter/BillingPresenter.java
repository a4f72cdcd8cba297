package app.billing.presenter;

import app.transport.store.MultiCallback;

import app.ui.base.BaseViewPresenter;

import android.graphics.Bitmap;

/**
 * Loads the pending card through the use case on attach and disposes the request on detach.
 */
public final class BillingPresenter extends BaseViewPresenter<BillingView> {

    public final ParamsUseCase view2;
    public CropParams pendingCard;

    public BillingPresenter(ParamsUseCase view2) {
        this.view2 = view2;
    }

    @Override
    public final void onAttach() {
        // No request and no progress until pendingCard is set.
        if (pendingCard == null) {
            return;
        }
        view.showProgress();
        view2.execute(pendingCard, bitmap -> {
            view.hideProgress();
            view.showPhoto((Bitmap) bitmap);
        }, new MultiCallback(4, this));
    }

    @Override
    public final void onDetach() {
        view2.cancel();
    }
}
