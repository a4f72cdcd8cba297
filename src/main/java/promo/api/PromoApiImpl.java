package promo.api;

import app.backend.ReportConverter;
import jobs.BackgroundJob;
import mappers.CursorMapper;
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
 * Every method builds the same chain: a job, h(180 seconds), d(0L), then a numbered mapper. Only
 * the job class, its number and the mapper number differ.
 */
public final class PromoApiImpl implements PromoApi {
    public static final String ERROR_JSON;
    static {
        // Built once when the class loads. With a single key, HashMap order cannot change the
        // text, which is {"error":3}.
        final Map errorMap = new HashMap(1);
        errorMap.put("error", 3);
        ERROR_JSON = new JSONObject(errorMap).toString();
    }
    @Override
    public final q7.d_2 getPromoStatus(String uid) {
        final ApiCallTask callTask = new ApiCallTask(uid, 3);
        final o7.d_2 pipeline = new q7.c_2<>(callTask).h(180L, TimeUnit.SECONDS).d(0L);
        final CursorMapper cursorMapper = new CursorMapper(5);
        final q7.d_2 pipeline3 = new q7.d_2<>(pipeline, cursorMapper);
        return pipeline3;
    }
    @Override
    public final q7.d_2 getPromoInfo(String uid) {
        // Kind 0 makes PromoCallable post the uid as the token.
        final PromoCallable promoCallable = new PromoCallable(uid, 0);
        final o7.d_2 pipeline = new q7.c_2<>(promoCallable).h(180L, TimeUnit.SECONDS).d(0L);
        final ReportConverter reportConverter = new ReportConverter(9);
        final q7.d_2 pipeline3 = new q7.d_2<>(pipeline, reportConverter);
        return pipeline3;
    }
    @Override
    public final q7.d_2 reportInstall(PromoReportInstallItem report) {
        // reportInstall and sendTokens share PromoApiTask, told apart by 1 and 2; activateTokens
        // uses BackgroundJob instead.
        final PromoApiTask promoApiTask = new PromoApiTask(1, report);
        final o7.d_2 pipeline = new q7.c_2<>(promoApiTask).h(180L, TimeUnit.SECONDS).d(0L);
        final ResponseMapper responseMapper = new ResponseMapper(4);
        final q7.d_2 pipeline3 = new q7.d_2<>(pipeline, responseMapper);
        return pipeline3;
    }
    @Override
    public final q7.d_2 sendTokens(TokensItem item) {
        final PromoApiTask promoApiTask = new PromoApiTask(2, item);
        final o7.d_2 pipeline = new q7.c_2<>(promoApiTask).h(180L, TimeUnit.SECONDS).d(0L);
        final ResponseMapper responseMapper = new ResponseMapper(5);
        final q7.d_2 pipeline3 = new q7.d_2<>(pipeline, responseMapper);
        return pipeline3;
    }
    @Override
    public final q7.d_2 activateTokens(TokensItem item) {
        final BackgroundJob backgroundJob = new BackgroundJob(2, item);
        final o7.d_2 pipeline = new q7.c_2<>(backgroundJob).h(180L, TimeUnit.SECONDS).d(0L);
        final ReportConverter reportConverter = new ReportConverter(10);
        final q7.d_2 pipeline3 = new q7.d_2<>(pipeline, reportConverter);
        return pipeline3;
    }
}
