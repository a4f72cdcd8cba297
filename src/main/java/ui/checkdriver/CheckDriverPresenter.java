/*
 * Runs the driver check for the licence and date that the result fragment copies in. onAttach
 * starts the request through the PromoCallMapper with a result handler and an error dispatcher,
 * and onDetach cancels it.
 */
package ui.checkdriver;

import app.ui.base.BaseViewPresenter;
import app.backend.CallbackDispatcher;
import handlers.ResponseHandler;
import promo.api.PromoCallMapper;

public final class CheckDriverPresenter extends BaseViewPresenter<CheckDriverView> {

  public final PromoCallMapper api;

  // Check props
  public String driverLicense;
  public String issueDate;

  public CheckDriverPresenter(PromoCallMapper api) {
    this.api = api;
  }

  @Override
  public void onAttach() {
    // Without both values no request is made and the loading state is never shown.
    if (driverLicense == null || issueDate == null) {
      return;
    }
    view.showLoading();
    // The order is driverLicense first, then issueDate.
    String[] requestArgs = new String[]{driverLicense, issueDate};

    ResponseHandler onReceived = new ResponseHandler(12, this);
    CallbackDispatcher onError = new CallbackDispatcher(7, this);

    api.execute(requestArgs, onReceived, onError);
  }

  @Override
  public void onDetach() {
    api.cancel();
  }

}
