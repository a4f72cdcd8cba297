/*
 * Presenter for the winner promo screen; attach and detach do nothing.
 */
package promo.ui;

import app.mvp.BasePresenter;

public final class WinnerPromoPresenter extends BasePresenter<Object, Object> {
    @Override
    public final void onAttach() {
    }
    @Override
    public final void onDetach() {
    }
}
