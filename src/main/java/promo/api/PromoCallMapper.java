/*
 * Routes one Rx argument to a promo request chosen by kind. Kinds 0 and 1 treat the stored
 * argument as a PromoApi and call getPromoInfo or sendTokens. Every other kind ignores the stored
 * argument and builds its own request from a two-string array.
 */
package promo.api;

import io.reactivex.Single;

import app.sync.TaskCallback;
import functions.RequestFunction;
import app.sync3.BackgroundTask;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ru.talnelia.api.model.TokensItem;

public final class PromoCallMapper extends RequestFunction {
    public final int kind;
    public final Object argument;
    @Override
    public final Single apply(Object arg) {
        final int kind = this.kind;
        final Object object = this.argument;
        switch (kind) {
            case 0:
                return((PromoApi)object).getPromoInfo((String) arg);
            case 1:
                return((PromoApi)object).sendTokens((TokensItem) arg);
            default:
                // The argument must be a String[] with at least two entries, vu then date; a
                // shorter array throws ArrayIndexOutOfBoundsException and another type throws
                // ClassCastException.
                String[] args = (String[]) arg;
                final String vu = args[0];
                final String date = args[1];
                final Map<String, String> map = new HashMap<>();
                map.put("vu", vu);
                map.put("date", date);
                final BackgroundTask task = new BackgroundTask(2, map);
                final Single pipeline = Single.fromCallable(task).timeout(180L, TimeUnit.SECONDS).retry(0L);
                final TaskCallback callback = new TaskCallback(5, map);
                return pipeline.map(callback);
        }
    }
    public PromoCallMapper(int kind, Object obj) {
        this.kind = kind;
        this.argument = obj;
    }
}
