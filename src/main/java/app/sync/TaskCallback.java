/*
 * Serves as both a mapping function and a consumer for several callers. apply ignores the kind and
 * parses a driver-check JSON reply into a CheckDriverResponse carrying the request parameters held
 * in target. accept chooses by kind: it shows a result or error on a screen, finishes the image
 * cropper with its output path, or opens the promo screen for a chance with a code. Kinds 0 to 5
 * and any other unlisted value reach the check-screen error branch.
 */
package app.sync;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import analytics.AppPreferences;

import check.CheckPresenter;
import check.CheckView;


import history.HistoryCountPresenter;
import history.HistoryCountView;
import history.HistoryListPresenter;
import history.HistoryListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import promo.ui.DialogView;
import promo.ui.EnterPromoCodePresenter;

import receipts.ReceiptPresenter;
import receipts.ReceiptView;

import ru.talnelia.api.model.CheckDriverResponse;
import ru.talnelia.api.model.DecisItem;
import ru.talnelia.api.model.PromoChanceItem;
import ru.talnelia.service.PromoService;
import ru.talnelia.ui.cropper.CropImageActivity;
import ru.talnelia.ui.promo.PromoActivity;


/**
 * Shared callback whose behaviour is selected by {@code kind}; each kind serves a different caller.
 */
public final class TaskCallback
  implements Function, Consumer
{
  /**
   * Read only by accept; for apply, target must be a HashMap.
   */
  public final int kind;
  public final Object target;
  
  public TaskCallback(final int kind, final Object target) {
    this.kind = kind;
    this.target = target;
  }
  
  @Override
  public final Object apply(final Object o) {
    final HashMap requestParams = (HashMap)this.target;
    final String json = (String)o;
    final CheckDriverResponse response = new CheckDriverResponse();
    response.setRequestParams(requestParams);
    try {
      final JSONObject root = new JSONObject(json);
      // optInt gives 0 when error is missing, so such a reply is read as data.
      final int error = root.optInt("error");
      // Zero or negative codes fall to the data branch: error 0 parses data, while error 2 is
      // stored and data is skipped.
      if (error > 0) {
        response.setError(error);
      }
      else {
        final JSONObject data = root.getJSONObject("data");
        // wanted is true only for the value 1. cat, until and bdate use getString, so a missing
        // one throws JSONException and ends in the catch.
        response.setWanted(data.optInt("wanted") == 1);
        response.setCat(data.getString("cat"));
        response.setUntil(data.getString("until"));
        response.setBdate(data.getString("bdate"));
        final JSONArray decis = data.getJSONArray("decis");
        final ArrayList<DecisItem> items = new ArrayList<>();
        for (int i = 0; i < decis.length(); i++) {
          final JSONObject entry = decis.getJSONObject(i);
          final DecisItem item = new DecisItem();
          // Entry fields use optString, so a missing field becomes empty instead of failing the
          // parse.
          item.setBplace(entry.optString("bplace"));
          item.setDate(entry.optString("date"));
          item.setInterval(entry.optString("interval"));
          item.setComment(entry.optString("comment"));
          items.add(item);
        }
        // Items are set only after the whole array has parsed; a failure midway leaves them unset.
        response.setItems(items);
      }
    }
    catch (JSONException e) {
      // A malformed reply is a failed check (error 3, as the request's error reply), whatever
      // fields were filled before the failing one.
      response.setError(3);
    }
    return response;
  }
  
  @Override
  public final void accept(final Object o) {
    switch(this.kind) {
      case 6:
      {
        final PromoService promoService = (PromoService)this.target;
        final PromoChanceItem item = (PromoChanceItem)o;
        // Only a non-null chance with a code is saved and shown. The flag passed to the intent
        // says whether a winner code is present.
        if (item != null && !TextUtils.isEmpty((CharSequence)item.getCode())) {
            AppPreferences.savePromoChance(item);
            promoService.startActivity(PromoActivity.createIntent(promoService.getApplicationContext(), true,
                    !TextUtils.isEmpty((CharSequence)item.getWinnerCode())));
        }
        return;
      }
      case 7:
      {
        final Activity activity = (CropImageActivity)this.target;
        final String path = (String)o;
        // An empty or null path cancels; either way the activity finishes.
        if (!TextUtils.isEmpty((CharSequence)path)) {
          final Intent data = new Intent();
          final Uri parse = Uri.parse(path);
          data.setData(parse);
          activity.setResult(Activity.RESULT_OK, data);
        }
        else {
          activity.setResult(Activity.RESULT_CANCELED);
        }
        activity.finish();
        return;
      }
      case 8:
      {
        final HistoryCountPresenter historyCountPresenter = (HistoryCountPresenter)this.target;
        final Integer count = (Integer)o;
        ((HistoryCountView)historyCountPresenter.view).hideProgress();
        ((HistoryCountView)historyCountPresenter.view).showCount(count);
        return;
      }
      case 9:
      {
        final HistoryListPresenter historyListPresenter = (HistoryListPresenter)this.target;
        final Throwable t = (Throwable)o;
        ((HistoryListView)historyListPresenter.view).hideProgress();
        ((HistoryListView)historyListPresenter.view).showText(t.getLocalizedMessage());
        return;
      }
      case 10:
      {
        final EnterPromoCodePresenter enterPromoCodePresenter = (EnterPromoCodePresenter)this.target;
        // Inputs are re-enabled, and getMessage, not the localized form, is shown.
        final Throwable t2 = (Throwable)o;
        ((DialogView)enterPromoCodePresenter.view).enableInputs();
        ((DialogView)enterPromoCodePresenter.view).showText(t2.getMessage());
        return;
      }
      case 11:
      {
        final ReceiptPresenter receiptPresenter = (ReceiptPresenter)this.target;
        // The list is required to be non-null before any view call. The view is re-read and
        // null-checked before each call.
        Intrinsics.checkNotNullParameter(receiptPresenter, "this$0");
        Intrinsics.checkNotNullParameter(o, "checksItems");
        ReceiptView receiptView = (ReceiptView)receiptPresenter.view;
        if (receiptView != null) {
          receiptView.showReceipts();
        }
        receiptView = (ReceiptView)receiptPresenter.view;
        if (receiptView != null) {
          receiptView.showChecks((List)o);
        }
        return;
      }
      default:
      {
        final CheckPresenter checkPresenter = (CheckPresenter)this.target;
        // toString is shown here, so the text includes the exception class name, unlike the
        // branches that show only the message.
        final Throwable t3 = (Throwable)o;
        ((CheckView)checkPresenter.view).hideProgress();
        ((CheckView)checkPresenter.view).showText(t3.toString());
        return;
      }
    }
  }
}
