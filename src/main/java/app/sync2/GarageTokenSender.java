/*
 * Builds the autopay request body from a list of garage objects and posts it in the background,
 * acting as the consumer of AutopayManager's database load. It filters the list and packs the
 * eligible objects into one JSON object together with the tokens, the device id and the autopay
 * flag. It then runs an ApiCallTask, and the reply goes to the success or error callback on the
 * main thread. Null callbacks are replaced with defaults, and the subscription is kept in the
 * manager's shared disposables.
 */
package app.sync2;

import analytics.AppPreferences;
import app.fines.store.GarageHelper;
import app.network.ApiCallTask;
import app.sync.LoadCallback;
import app.transport.store.Ignorer;

import android.text.TextUtils;

import garage.GarageDisposables;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.talnelia.db.table.GarageObject;

public final class GarageTokenSender implements Consumer<List<GarageObject>> {

    public final AutopayManager autopayManager;
    public final boolean autopayState;
    public final String token;
    public final String oldToken;

    public final Consumer<JSONObject> onSuccess;
    public final Consumer<Throwable> onError;

    public GarageTokenSender(AutopayManager autopayManager, boolean autopayState, String token, String oldToken, Consumer<JSONObject> onSuccess, Consumer<Throwable> onError) {
        this.autopayManager = autopayManager;
        this.autopayState = autopayState;
        this.token = token;
        this.oldToken = oldToken;

        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public void accept(final List<GarageObject> objectList) {
        AutopayManager autopayManager = this.autopayManager;
        boolean autopayState = this.autopayState;
        String token = this.token;
        String oldToken = this.oldToken;

        final Consumer<JSONObject> onSuccess = this.onSuccess == null
            ? new LoadCallback(3, autopayManager)
            : this.onSuccess;
        Consumer<Throwable> onError = this.onError == null ? new Ignorer(8): this.onError;

        // The flag is sent as a number, so true becomes 1 and false becomes 0.
        final int as = autopayState ? 1 : 0;

        // A null or empty token ends the call here, before any request is made, so neither
        // callback hears anything in that case.
        if (TextUtils.isEmpty(token)) return;

        JSONArray garageAsArray = new JSONArray();
        for (int i = 0; i < objectList.size(); i++) {
            final GarageObject object = objectList.get(i);

            LinkedHashMap<String, String> map = GarageHelper.toMap(object);
            // Objects of type "post" or "uin" are always left out, and any other type is kept only
            // when GarageHelper finds its required fields. An empty list still produces a request
            // with an empty garage array.
            if (
                !"post".equals(map.get("type")) &&
                !"uin".equals(map.get("type")) &&
                GarageHelper.hasRequiredFields(map.get("type"), map)) {
                // A conversion failure drops only that object; the rest of the array is still
                // built.
                try {
                    JSONObject json = GarageHelper.toJson(object);
                    garageAsArray.put(json);
                } catch (JSONException e) {
                    /*ignored*/
                }
            }
        }

        JSONObject garageAndTokens = new JSONObject();
        try {
            garageAndTokens.put("token", token == null? "": token);
            // For example, autopayState true, token "t" and oldToken null give token "t", oldToken
            // "", the stored deviceId, autopayState 1 and the filtered garage array.
            garageAndTokens.put("oldToken", oldToken == null? "": oldToken);
            garageAndTokens.put("deviceId", AppPreferences.deviceId);
            garageAndTokens.put("autopayState", as);
            garageAndTokens.put("garage", garageAsArray);
        } catch (JSONException e) {
            /*ignored*/
        }

        GarageDisposables subscriptions = autopayManager.subscriptions;
        String body = garageAndTokens.toString();
        ApiCallTask task = new ApiCallTask(body, 1);
        // 180 s timeout, no retries, result delivered on the main thread
        Disposable observer = Single.fromCallable(task)
            .timeout(180L, TimeUnit.SECONDS)
            .retry(0L)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(onSuccess, onError);
        // The subscription is added to the manager's subscriptions so that it is disposed together
        // with them.
        subscriptions.disposables.add(observer);
    }
}
