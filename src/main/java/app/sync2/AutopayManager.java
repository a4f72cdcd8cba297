/*
 * Sends the push token, the autopay flag and the eligible garage objects to the server, then
 * broadcasts the server's verdict to observers. sendAutopay loads every stored garage object off
 * the main thread and hands the list to a GarageTokenSender, which builds and posts the request.
 * notifyResult turns the JSON reply into a saved flag and a true or false notification. The
 * manager is also an Observer, and it resends with the current preferences whenever an object it
 * observes changes.
 */
package app.sync2;

import analytics.AppPreferences;

import callbacks.ErrorConsumer;

import garage.GarageDisposables;
import garage.GarageObjectUpdater;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

import ru.talnelia.db.table.GarageObject;

public final class AutopayManager extends Observable implements Observer {

    public static final int initialState = 0;

    public final GarageObjectUpdater updater;
    public final GarageDisposables subscriptions;

    public AutopayManager(GarageObjectUpdater updater, GarageDisposables subscriptions) {
        this.updater = updater;
        this.subscriptions = subscriptions;
    }

    public void sendAutopay(final boolean autopayState, final String token, String oldToken, final Consumer<JSONObject> onSuccess, Consumer<Throwable> onError) {
        Consumer<List<GarageObject>> consumer =
            new GarageTokenSender(
                this,
                autopayState,
                token,
                oldToken,
                onSuccess,
                onError
            );

        // A null onError falls back to ErrorConsumer only for this database load;
        // GarageTokenSender still receives the original null and picks its own default for the
        // network call.
        Consumer<Throwable> onErrorCallback = onError == null? new ErrorConsumer(5): onError;

        GarageObjectUpdater updater = this.updater;
        Disposable observer = updater
            .repository
            .loadAll()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((Consumer) consumer, onErrorCallback);
        // The load subscription goes into the updater's disposables, while the later network call
        // is kept in this manager's subscriptions.
        updater.disposables.add(observer);
    }

    @Override
    public void update(Observable observable, Object o) {
        // Passes no old token and no callbacks, so every default fallback in sendAutopay and
        // GarageTokenSender applies.
        sendAutopay(AppPreferences.isAutopayEnabled(), AppPreferences.getFcmToken(), null, null, null);
    }

    public static void notifyResult(AutopayManager autopayManager, JSONObject object) {
        // setChanged must come before notifyObservers, or Observable notifies nobody; a result
        // other than "ok" or "error", including a missing one, notifies no one and leaves the
        // saved flag as it was.
        autopayManager.setChanged();
        String result = object.optString("result");
        if (result.equals("ok")) {
            AppPreferences.setGarageSent(true);
            autopayManager.notifyObservers(true);
        }
        else if (result.equals("error")) {
            AppPreferences.setGarageSent(false);
            autopayManager.notifyObservers(false);
        }
    }
}
