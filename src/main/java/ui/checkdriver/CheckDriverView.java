package ui.checkdriver;

import ru.talnelia.api.model.CheckDriverResponse;

import app.mvp.MessageView;

public interface CheckDriverView extends MessageView {

  void showResponse(CheckDriverResponse body);

  /**
   * showLoading and hideLoading are called as a pair around each request.
   */
  void showLoading();

  void hideLoading();

}
