package mappers;

import io.reactivex.functions.Function;

import org.json.JSONException;
import org.json.JSONObject;

import ru.talnelia.api.model.PromoChanceItem;

/**
 * Maps a promo reply. Kind 4 (reportInstall): true only when "result" is "ok"; the error JSON and
 * any other reply give false. Kind 5 (sendTokens, androidGetPromoCode.php): the promo fields, read
 * the same way as the activateTokens reply from that endpoint. Malformed JSON throws JSONException.
 */
public final class ResponseMapper implements Function<Object, Object> {

    public final int kind;

    public ResponseMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object o) throws JSONException {
        JSONObject json = new JSONObject((String) o);
        switch (this.kind) {
            case 4:
                return json.optString("result").equals("ok");
            default:
                return new PromoChanceItem(json.optString("code"), json.optString("chance"), json.optString("url"), json.optString("promoActive"), json.optString("winnerCode"));
        }
    }
}
