/*
 * Consumes results and errors of asynchronous loads for several unrelated screens, choosing the
 * screen by the kind code given at construction. Most branches hide the view's progress, then show
 * the loaded data or the error's localized message. Kind 3 forwards a JSON reply to the autopay
 * manager. Kind 2 handles the push-token registration reply: on success it records the token as
 * sent and starts fetching autopay payments. Unlisted kinds, such as 0 and 1, take the
 * share-target branch.
 */
package app.sync;

import analytics.AppPreferences;

import app.explorer.FileListPresenter;
import app.explorer.FileLoadListener;
import app.fines.FineDetailPresenter;
import app.fines.FineView;
import app.garage.edit.GaragePresenter;
import app.garage.edit.GarageView;
import app.share.ui.SharePresenter;
import app.share.ui.ShareView;
import app.sync2.AutopayManager;
import app.sync2.PaymentSender;
import app.transport.store.JsonResultParser;
import app.transport.store.MultiCallback;

import history.HistoryCountPresenter;
import history.HistoryCountView;
import history.HistoryListPresenter;
import history.HistoryListView;

import java.util.List;

import log.Logger;

import org.json.JSONObject;

import ru.talnelia.api.model.FineItem;
import ru.talnelia.service.InstanceIdUpdateService;

import io.reactivex.functions.Consumer;

/**
 * accept depends on kind: each kind serves a different caller.
 */
public final class LoadCallback implements Consumer {
  /**
   * Selects the branch of accept and so fixes which types target and the accepted value must have;
   * a mismatch throws ClassCastException.
   */
  public final int kind;
  public final Object target;
  public LoadCallback(final int kind, final Object target) {
    this.kind   = kind;
    this.target = target;
  }
  @Override
  public final void accept(final Object o) {
    final int kind = this.kind;
    final Object target = this.target;
    switch (kind) {
      default: {
        final SharePresenter sharePresenter = (SharePresenter) target;
        // Progress is hidden before the list is shown, as in the other data branches.
        final List items = (List)o;
        ((ShareView) sharePresenter.view).hideProgress();
        ((ShareView) sharePresenter.view).showTargets(items);
        return;
      }
      case 8: {
        final HistoryListPresenter historyListPresenter = (HistoryListPresenter) target;
        final List items2 = (List)o;
        ((HistoryListView) historyListPresenter.view).hideProgress();
        ((HistoryListView) historyListPresenter.view).showItems(items2);
        return;
      }
      case 7: {
        final HistoryCountPresenter historyCountPresenter = (HistoryCountPresenter) target;
        // Kinds 7 and 6 receive failures, so the value is a Throwable rather than data.
        final Throwable ex2 = (Throwable)o;
        ((HistoryCountView) historyCountPresenter.view).hideProgress();
        ((HistoryCountView) historyCountPresenter.view).showText(ex2.getLocalizedMessage());
        return;
      }
      case 6: {
        final GaragePresenter garagePresenter = (GaragePresenter) target;
        final Throwable ex3 = (Throwable)o;
        ((GarageView) garagePresenter.view).hideProgress();
        ((GarageView) garagePresenter.view).showText(ex3.getLocalizedMessage());
        return;
      }
      case 5: {
        final FineDetailPresenter fineDetailPresenter = (FineDetailPresenter) target;
        final FineItem fineItem = (FineItem)o;
        ((FineView) fineDetailPresenter.view).hideProgress();
        ((FineView) fineDetailPresenter.view).bindFineItem(fineItem);
        return;
      }
      case 4: {
        final FileListPresenter fileListPresenter = (FileListPresenter) target;
        final Throwable ex4 = (Throwable)o;
        fileListPresenter.getClass();
        final Logger instance = Logger.INSTANCE;
        final Object[] args = new Object[0];
        // The error is logged under the createFolder tag with an empty argument array before the
        // view is finished and shown the message.
        instance.error(ex4, "createFolder", args);
        ((FileLoadListener) fileListPresenter.view).onFinish();
        ((FileLoadListener) fileListPresenter.view).showText(ex4.getLocalizedMessage());
        return;
      }
      case 3: {
        // The static helper receives the manager itself as its first argument.
        AutopayManager.notifyResult((AutopayManager) target, (JSONObject)o);
        return;
      }
      case 2: {
        final InstanceIdUpdateService instanceIdUpdateService = (InstanceIdUpdateService) target;
        final JSONObject jsonObject = (JSONObject)o;
        instanceIdUpdateService.getClass();
        // optString yields an empty string for a missing key, so a reply without result matches
        // neither branch below and is ignored.
        final String optString = jsonObject.optString("result");
        final JSONObject optJSONObject = jsonObject.optJSONObject("data");
        if (optString.equals("ok")) {
          // The server accepted the token: remember it and pass it on.
          AppPreferences.internalPreferences.edit().putBoolean("sent_token_to_server", true).apply();
          AppPreferences.setTokenSent(true);
          final PaymentSender sender = instanceIdUpdateService.tokenRepository.paymentSender;
          sender.getClass();
          // The stored token is sent with a MultiCallback of kind 5 for the reply and a
          // JsonResultParser of kind 6 for failures.
          final String token = AppPreferences.getFcmToken();
          final MultiCallback onSent = new MultiCallback(5, sender);
          final JsonResultParser onError = new JsonResultParser(6);
          sender.client.fetchAutopayPayments(token, onSent, onError);
        }
        else if (optString.equals("error") && optJSONObject == null) {
          new JSONObject();
        }
        return;
      }
    }
  }
}
