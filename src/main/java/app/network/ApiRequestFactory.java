/*
 * RequestFunction that turns an input string into a reactive SingleSource request. Both branches
 * of apply cast the input to String and call createRequest, so any non-String input throws
 * ClassCastException. createRequest chooses the request by kind. The no-argument constructor gives
 * kind 0 with an ApiConstants instance as the argument, and that argument is never read on the
 * kind-0 path.
 */
package app.network;

import functions.RequestFunction;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import mapping.FineItemMapper;

import promo.api.PromoApi;

import java.util.concurrent.TimeUnit;

public final class ApiRequestFactory extends RequestFunction {

    public int kind;
    public final Object argument;

    public ApiRequestFactory(int kind, Object argument) {
        this.kind = kind;
        this.argument = argument;
    }

    @Override // functions.RequestFunction
    public final SingleSource apply(Object input) {
        switch (kind) {
            case 0:
                return createRequest((String) input);
            default:
               return createRequest((String) input);
        }
    }

    public final SingleSource createRequest(String s) {
        int kind = this.kind;
        Object argument = this.argument;
        // Kind 0 runs ApiCallTask in mode 0 with a 180-second timeout and retry(0), then maps the
        // result through FineItemMapper(4). Any other kind needs argument to be a PromoApi.
        switch (kind) {
            case 0:
                ApiCallTask task =  new ApiCallTask(s, 0);
                // If the call fails or runs past 180 seconds, retry(0) resubscribes zero times, so
                // the error goes straight to the subscriber.
                Single source = Single.fromCallable(task).timeout(180L, TimeUnit.SECONDS).retry(0L);
                FineItemMapper mapper = new FineItemMapper(4);
                return source.map(mapper);
            default:
                // Any argument that is not a PromoApi, such as the default ApiConstants, throws
                // ClassCastException on this path.
                return ((PromoApi) argument).getPromoStatus(s);
        }
    }

    public ApiRequestFactory() {
        this(0, new ApiConstants());
        this.kind = 0;
    }
}
