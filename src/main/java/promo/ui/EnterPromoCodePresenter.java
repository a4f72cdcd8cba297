/*
 * Presenter for the promo-code dialog; it stores the request mapper it is given, and its attach
 * and detach hooks do nothing.
 */
package promo.ui;

import app.mvp.BasePresenter;
import promo.api.PromoRequestMapper;

public final class EnterPromoCodePresenter extends BasePresenter<DialogView, Object> {
    public final PromoRequestMapper request;
    @Override
    public final void onAttach() {
    }
    @Override
    public final void onDetach() {
    }
    public EnterPromoCodePresenter(PromoRequestMapper request) {
        this.request = request;
    }
}
