/*
 * Checks a PayObject by running BackgroundTask(1, payObject) as a Single. The Single gives up
 * after 180 seconds, retry(0) never resubscribes, and the result is converted by
 * ReportConverter(8).
 */
package payment;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.backend.ReportConverter;

import app.tasks.BackgroundTask;

import ru.talnelia.db.table.PayObject;

import io.reactivex.Single;

public final class PayObjectApiClient implements PayObjectApi {

    /**
     * Built once when the class loads, from a one-entry map, as the JSON text of an object whose
     * "error" is 3.
     */
    public static final String errorJson;

    static {
        final HashMap hashMap = new HashMap(1);
        hashMap.put("error", 3);
        final JSONObject jsonObject = new JSONObject(hashMap);
        errorJson = jsonObject.toString();
    }

    @Override
    public final Single checkState(final PayObject payObject) {
        final Single source = Single.fromCallable(new BackgroundTask(1, payObject)).timeout(180L, TimeUnit.SECONDS).retry(0L);
        return source.map(new ReportConverter(8));
    }

}
