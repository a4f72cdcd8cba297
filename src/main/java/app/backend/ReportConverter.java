/*
 * Converts server response strings into app values for RxJava chains, and as a consumer prints
 * errors; an integer kind picks the branch. Kind 8 reads a status number, and kinds 9 and 10 build
 * a promo item. Any other kind turns a pair of request parameters and body into a vehicle check
 * response. Checked exceptions from parsing leave apply unwrapped through sneakyThrow.
 */
package app.backend;

import android.text.TextUtils;
import android.util.Pair;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.talnelia.api.model.CheckAutoResponse;
import ru.talnelia.api.model.PromoChanceItem;
import ru.talnelia.api.model.VinItem;

public final class ReportConverter implements Function, Consumer {
    public final int kind;

    public ReportConverter(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        try {
            switch (this.kind) {
                case 8:
                    String statusBody = (String) input;
                    try {
                        JSONObject statusJson = new JSONObject(statusBody);
                        // Any result other than "ok" gives -1, which stays distinct from 0, the
                        // value for an empty or unreadable status.
                        if (!statusJson.getString("result").equals("ok")) {
                            return -1;
                        }
                        String status = statusJson.getJSONObject("data").getString("status");
                        if (TextUtils.isEmpty(status)) {
                            return 0;
                        }
                        try {
                            // Non-integer text falls back to float parsing truncated toward zero:
                            // "3.7" fails parseInt, parses as 3.7 and returns 3, while "abc" fails
                            // both and returns 0.
                            return Integer.parseInt(status);
                        } catch (Exception notInteger) {
                            try {
                                return (int) Float.parseFloat(status);
                            } catch (Exception notNumber) {
                                return 0;
                            }
                        }
                    } catch (Throwable parseError) {
                        // Malformed JSON or a missing result, data or status key ends here, so
                        // kind 8 returns -1 instead of throwing.
                        return -1;
                    }
                case 9:
                    String promoBody = (String) input;
                    JSONObject promoJson = new JSONObject(promoBody);
                    // optString yields an empty string for an absent key, so a body without code
                    // gives an item that CallbackDispatcher kind 4 drops.
                    return new PromoChanceItem(promoJson.optString("code"), promoJson.optString("chance"), promoJson.optString("url"), promoJson.optString("promoActive"), promoJson.optString("winnerCode"));
                case 10:
                    String chanceBody = (String) input;
                    JSONObject chanceJson = new JSONObject(chanceBody);
                    // Same field mapping as kind 9.
                    return new PromoChanceItem(chanceJson.optString("code"), chanceJson.optString("chance"), chanceJson.optString("url"), chanceJson.optString("promoActive"), chanceJson.optString("winnerCode"));
                default:
                    // first holds the request parameters and second the raw response body.
                    Pair pair = (Pair) input;
                    Map map = (Map) pair.first;
                    String responseBody = (String) pair.second;
                    CheckAutoResponse checkAutoResponse = new CheckAutoResponse();
                    // Parameters are attached before parsing so they come back even when the body
                    // fails to parse.
                    checkAutoResponse.setRequestParams(map);
                    try {
                        JSONObject responseJson = new JSONObject(responseBody);
                        int optInt = responseJson.optInt("error");
                        // A positive error code wins and items stay unset; a zero, negative or
                        // absent error (optInt gives 0) goes on to read the list.
                        if (optInt > 0) {
                            checkAutoResponse.setError(optInt);
                        } else {
                            // getJSONArray throws if itemsList is missing; the catch below then
                            // returns the response with only parameters, dropping any partly built
                            // list.
                            JSONArray itemsJson = responseJson.getJSONArray("itemsList");
                            ArrayList items = new ArrayList();
                            for (int i = 0; i < itemsJson.length(); i++) {
                                JSONObject itemJson = itemsJson.getJSONObject(i);
                                VinItem vinItem = new VinItem();
                                vinItem.setType(itemJson.optInt("type"));
                                vinItem.setTypeText(itemJson.optString("typeText"));
                                vinItem.setTsMark(itemJson.optString("tsMark"));
                                vinItem.setTsYear(itemJson.optString("tsYear"));
                                vinItem.setRegionRf(itemJson.optString("regionRf"));
                                vinItem.setTsUchetDate(itemJson.optString("tsUchetDate"));
                                vinItem.setOgrTitle(itemJson.optString("ogrTitle"));
                                vinItem.setDivTitle(itemJson.optString("divTitle"));
                                items.add(vinItem);
                            }
                            checkAutoResponse.setItems(items);
                        }
                    } catch (JSONException ignored) {
                    }
                    // Returned whether parsing succeeded or not.
                    return checkAutoResponse;
            }
        } catch (Throwable thrown) {
            // Reached by JSON errors from kinds 9 and 10 or by cast failures, which are rethrown
            // as they are.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void accept(Object input) {
        switch (this.kind) {
            // Only kind 12 acts; every other kind ignores the input.
            case 12:
                ((Throwable) input).printStackTrace();
                break;
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates, and the RuntimeException
        // return type lets callers write throw.
        throw (T) thrown;
    }
}
