/*
 * Presenter for the simple promo screen; attach and detach do nothing.
 */
package promo.ui;

import app.mvp.BasePresenter;

public final class SimplePromoPresenter extends BasePresenter<Object, Object> {
    @Override
    public final void onAttach() {
    }
    @Override
    public final void onDetach() {
    }
}
