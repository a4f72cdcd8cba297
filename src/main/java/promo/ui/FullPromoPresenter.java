/*
 * Presenter for the full promo screen; its attach and detach hooks do nothing.
 */
package promo.ui;

import app.mvp.BasePresenter;

public final class FullPromoPresenter extends BasePresenter<Object, Object> {
    @Override
    public final void onAttach() {
    }
    @Override
    public final void onDetach() {
    }
}
