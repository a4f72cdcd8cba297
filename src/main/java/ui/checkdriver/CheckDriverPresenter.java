package ui.checkdriver;

import app.ui.base.BaseViewPresenter;
import app.backend.CallbackDispatcher;
import handlers.ResponseHandler;
import promo.api.PromoCallMapper;

public final class CheckDriverPresenter extends BaseViewPresenter<CheckDriverView> {

  public final PromoCallMapper api;

  // Check props
  public String series;
  public String number;

  public CheckDriverPresenter(PromoCallMapper api) {
    this.api = api;
  }

  @Override
  public void onAttach() {
    // Nothing is requested until both values are set.
    if (series == null || number == null) {
      return;
    }
    view.showLoading();
    // The order is series first, then number.
    String[] checkTypeArgs = new String[]{series, number};

    ResponseHandler onReceived = new ResponseHandler(12, this);
    CallbackDispatcher onError = new CallbackDispatcher(7, this);

    api.execute(checkTypeArgs, onReceived, onError);
  }

  @Override
  public void onDetach() {
    // Cancels any pending call so that no response reaches a detached view.
    api.cancel();
  }

}
