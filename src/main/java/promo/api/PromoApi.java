package promo.api;

import ru.talnelia.api.model.PromoReportInstallItem;
import ru.talnelia.api.model.TokensItem;

/**
 * Promo endpoints; every method returns a q7.d_2 built from its argument.
 */
public interface PromoApi {
    q7.d_2 getPromoStatus(final String uid);
    q7.d_2 getPromoInfo(final String uid);
    q7.d_2 reportInstall(final PromoReportInstallItem report);
    q7.d_2 sendTokens(final TokensItem tokensItem);
    q7.d_2 activateTokens(final TokensItem tokensItem);
}
