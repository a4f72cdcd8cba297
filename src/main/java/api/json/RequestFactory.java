/*
 * Turns a URL into a deferred request. apply casts its argument to String, builds a PromoCallable
 * for it, and maps the single result through a ReportConverter.
 */
package api.json;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.concurrent.TimeUnit;

import functions.RequestFunction;
import app.backend.ReportConverter;
import promo.api.PromoCallable;

public final class RequestFactory extends RequestFunction {

  public final Payload payload;

  public RequestFactory(Payload payload) {
    this.payload = payload;
  }

  @Override
  public SingleSource apply(Object arg) {
    String apiUrl = (String) arg;

    PromoCallable callable = new PromoCallable(apiUrl, 1);

    // fromCallable runs the call only on subscription; timeout fails it after 180 seconds, and
    // retry(0) adds no resubscription.
    Single request = Single.fromCallable(callable).timeout(180L, TimeUnit.SECONDS).retry(0L);

    ReportConverter converter = new ReportConverter(11);
    return request.map(converter);
  }

}
