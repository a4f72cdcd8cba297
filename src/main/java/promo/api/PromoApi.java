package promo.api;

import io.reactivex.Single;

import ru.talnelia.api.model.PromoReportInstallItem;
import ru.talnelia.api.model.TokensItem;

/**
 * Promo endpoints; every method returns a Single built from its argument.
 */
public interface PromoApi {
    Single getPromoStatus(final String uid);
    Single getPromoInfo(final String uid);
    Single reportInstall(final PromoReportInstallItem report);
    Single sendTokens(final TokensItem tokensItem);
    Single activateTokens(final TokensItem tokensItem);
}
