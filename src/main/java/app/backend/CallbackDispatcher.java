/*
 * Routes one RxJava callback value to a target object fixed at construction. The integer kind
 * decides how both the target and the input are cast and handled. Kind 4 stores a promo item and
 * may open the promo screen. Kinds 5, 6 and the default path hide a view's loading state, then
 * show an error text or an integer result.
 */
package app.backend;

import android.content.Context;
import android.text.TextUtils;

import analytics.AppPreferences;

import io.reactivex.functions.Consumer;

import ui.checkdriver.CheckDriverPresenter;

import history.HistoryPresenter;

import app.photos.FinePhotosPresenter;

import ru.talnelia.api.model.PromoChanceItem;
import ru.talnelia.service.PromoService;
import ru.talnelia.ui.promo.PromoActivity;

public final class CallbackDispatcher implements Consumer {
    // Selects which callback body runs for the shared target.
    public final int kind;
    /**
     * Cast in accept to the type that matches kind, so a mismatched kind and target pair fails
     * with ClassCastException.
     */
    public final Object target;

    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object input) {
        switch (this.kind) {
            case 4:
                PromoService promoService = (PromoService) this.target;
                PromoChanceItem promoChanceItem = (PromoChanceItem) input;
                promoService.getClass();
                // A null item or an empty code is dropped without saving anything.
                if (promoChanceItem != null && !TextUtils.isEmpty(promoChanceItem.getCode())) {
                    AppPreferences.savePromoChance(promoChanceItem);
                    // The promo screen opens only if the shown flag is unset (it reads false by
                    // default) and promoActive is exactly "1"; with "0" the item is still saved
                    // but nothing opens.
                    if (!AppPreferences.preferences.getBoolean("x_promo_chance_shown", false) && "1".equals(promoChanceItem.getPromoActive())) {
                        boolean hasWinner = !TextUtils.isEmpty(promoChanceItem.getWinnerCode());
                        Context applicationContext = promoService.getApplicationContext();
                        promoService.startActivity(PromoActivity.createIntent(applicationContext, false, hasWinner));
                        return;
                    }
                    return;
                }
                return;
            case 5:
                FinePhotosPresenter finePhotosPresenter = (FinePhotosPresenter) this.target;
                Throwable error = (Throwable) input;
                finePhotosPresenter.view.hideLoading();
                finePhotosPresenter.view.showText(error.getLocalizedMessage());
                return;
            case 6:
                HistoryPresenter historyPresenter = (HistoryPresenter) this.target;
                Integer result = (Integer) input;
                historyPresenter.view.hideLoading();
                historyPresenter.view.showResult(result);
                return;
            // Any kind other than 4, 5 or 6 lands here.
            default:
                CheckDriverPresenter checkDriverPresenter = (CheckDriverPresenter) this.target;
                Throwable failure = (Throwable) input;
                checkDriverPresenter.view.hideLoading();
                // toString puts the exception class name before the message, unlike the localized
                // text used for kind 5.
                checkDriverPresenter.view.showText(failure.toString());
                return;
        }
    }
}
