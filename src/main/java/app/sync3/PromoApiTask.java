package app.sync3;

import app.fines2.HttpRequests;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import promo.api.PromoApiImpl;
import ru.talnelia.api.model.PromoReportInstallItem;
import ru.talnelia.api.model.TokensItem;

/**
 * kind selects the action: 1 reports an install, and any other value requests a promo code.
 */
public final class PromoApiTask implements Callable {
  public final int kind;
  public final Object argument;

  public PromoApiTask(int kind, Object argument) {
    this.kind = kind;
    this.argument = argument;
  }

  @Override
  public final Object call() {
    Map<String, Object> map;
    HashMap<String, String> headers;
    String params;
    switch (this.kind) {
      case 1:
        PromoReportInstallItem item = (PromoReportInstallItem) this.argument;

        // Request body fields: deviceType, token, deviceId, promoCode, key
        map = new LinkedHashMap<>();
        map.put("deviceType", item.getDeviceType());
        map.put("token", item.getToken());
        map.put("deviceId", item.getDeviceId());
        map.put("promoCode", item.getPromoCode());
        map.put("key", item.getKey());
        // No extra headers are sent; all data travels in the JSON body.
        headers = new HashMap<>(0);
        params = new JSONObject(map).toString();
        return HttpRequests.sendRequest("https://p0.service.example/promoApiX/reportInstall.php", headers, params, PromoApiImpl.errorJson);
      default:
        // Every kind other than 1 lands here, so argument must then be a TokensItem.
        TokensItem tokens = (TokensItem) this.argument;

        // Request body fields: token, oldToken, deviceId
        map = new LinkedHashMap<>();
        // The new token is sent under the key "token".
        map.put("token", tokens.getNewToken());
        map.put("oldToken", tokens.getOldToken());
        map.put("deviceId", tokens.getDeviceId());
        headers = new HashMap<>(0);
        params = new JSONObject(map).toString();
        return HttpRequests.sendRequest("https://p0.service.example/promoApiX/androidGetPromoCode.php", headers, params, PromoApiImpl.errorJson);
    }
  }
}
