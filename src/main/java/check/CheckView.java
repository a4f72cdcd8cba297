package check;

import app.mvp.MessageView;
import ru.talnelia.api.model.CheckAutoResponse;

/**
 * View of the car check by VIN.
 */
public interface CheckView extends MessageView {

    void showProgress();

    void hideProgress();

    void showCheckResult(CheckAutoResponse response);
}
