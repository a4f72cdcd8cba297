/*
 * Turns each promo endpoint into a lazy RxJava Single. The job object is a Callable that runs only
 * when the Single is subscribed, through fromCallable. timeout fails the Single with a
 * TimeoutException if no value arrives within 180 seconds, and retry(0L) resubscribes zero times,
 * so any error reaches the subscriber. map then passes the raw job result through a converter. The
 * shared errorJson string is built once at class load and is read by PromoCallable when it calls
 * the info endpoint.
 */
package promo.api;

import io.reactivex.Single;

import app.backend.ReportConverter;
import app.tasks.BackgroundTask;
import mappers.JsonObjectMapper;
import mappers.ResponseMapper;
import app.network.ApiCallTask;
import app.sync3.PromoApiTask;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import ru.talnelia.api.model.PromoReportInstallItem;
import ru.talnelia.api.model.TokensItem;

/**
 * Every method builds the same chain: a job, timeout(180 seconds), retry(0L), then a numbered mapper. Only
 * the job class, its number and the mapper number differ.
 */
public final class PromoApiImpl implements PromoApi {
    /**
     * Serialized form of a one-entry map, giving the JSON text {"error":3}; it is final and
     * assigned in the static block below, before any method can read it.
     */
    public static final String errorJson;
    static {
        final Map errorMap = new HashMap(1);
        errorMap.put("error", 3);
        errorJson = new JSONObject(errorMap).toString();
    }
    @Override
    public final Single getPromoStatus(String uid) {
        final ApiCallTask callTask = new ApiCallTask(uid, 3);
        final Single pipeline = Single.fromCallable(callTask).timeout(180L, TimeUnit.SECONDS).retry(0L);
        final JsonObjectMapper cursorMapper = new JsonObjectMapper(5);
        return pipeline.map(cursorMapper);
    }
    @Override
    public final Single getPromoInfo(String uid) {
        // Kind 0 selects PromoCallable's branch that sends the uid under "token" together with
        // deviceType "0".
        final PromoCallable promoCallable = new PromoCallable(uid, 0);
        final Single pipeline = Single.fromCallable(promoCallable).timeout(180L, TimeUnit.SECONDS).retry(0L);
        final ReportConverter reportConverter = new ReportConverter(9);
        return pipeline.map(reportConverter);
    }
    @Override
    public final Single reportInstall(PromoReportInstallItem report) {
        final PromoApiTask promoApiTask = new PromoApiTask(1, report);
        final Single pipeline = Single.fromCallable(promoApiTask).timeout(180L, TimeUnit.SECONDS).retry(0L);
        final ResponseMapper responseMapper = new ResponseMapper(4);
        return pipeline.map(responseMapper);
    }
    @Override
    public final Single sendTokens(TokensItem item) {
        final PromoApiTask promoApiTask = new PromoApiTask(2, item);
        final Single pipeline = Single.fromCallable(promoApiTask).timeout(180L, TimeUnit.SECONDS).retry(0L);
        final ResponseMapper responseMapper = new ResponseMapper(5);
        return pipeline.map(responseMapper);
    }
    @Override
    public final Single activateTokens(TokensItem item) {
        final BackgroundTask backgroundJob = new BackgroundTask(2, item);
        final Single pipeline = Single.fromCallable(backgroundJob).timeout(180L, TimeUnit.SECONDS).retry(0L);
        final ReportConverter reportConverter = new ReportConverter(10);
        return pipeline.map(reportConverter);
    }
}
