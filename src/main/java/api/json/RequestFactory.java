package api.json;

import h7.f_2;

import java.util.concurrent.TimeUnit;

import base.RequestFunction;
import app.backend.ReportConverter;
import promo.api.PromoCallable;
import requests.RequestPayload;

public final class RequestFactory extends RequestFunction {

  public final Payload factory;

  public RequestFactory(RequestPayload payload) {
    this.factory = payload;
  }

  @Override
  public f_2 create(Object arg) {
    String apiUrl = (String) arg;

    PromoCallable callable = new PromoCallable(apiUrl, 1);

    o7.d_2 request = new q7.c_2<>(callable).h(180L, TimeUnit.SECONDS).d(0L);

    ReportConverter converter = new ReportConverter(11);
    return new q7.d_2<>(request, converter);
  }

}
