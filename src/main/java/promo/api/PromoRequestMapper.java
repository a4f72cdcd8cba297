/*
 * Adapts a PromoApi to a RequestFunction, so a caller can hand it one argument and get the
 * matching Single back; the argument is cast to the type the chosen call needs.
 */
package promo.api;

import io.reactivex.Single;

import functions.RequestFunction;

import ru.talnelia.api.model.PromoReportInstallItem;
import ru.talnelia.api.model.TokensItem;

public final class PromoRequestMapper extends RequestFunction {
    public final int kind;
    public final PromoApi api;
    @Override
    public final Single apply(Object arg) {
        final int kind = this.kind;
        // kind 0 activates tokens, any other kind reports an install
        switch (kind) {
            case 0:
                return api.activateTokens((TokensItem) arg);
            default:
                return api.reportInstall((PromoReportInstallItem) arg);
        }
    }
    /**
     * EnterPromoCodeFragment builds this with kind 1, so its requests go to reportInstall.
     */
    public PromoRequestMapper(PromoApi api, int i) {
        this.kind = i;
        this.api = api;
    }
}
