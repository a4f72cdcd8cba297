package handlers;

import io.reactivex.functions.Consumer;
import ru.talnelia.api.model.CheckDriverResponse;
import ui.checkdriver.CheckDriverPresenter;
import ui.checkdriver.CheckDriverView;

/**
 * Success consumer of the driver check (kind 12): ends the loading state and shows the response.
 */
public final class ResponseHandler implements Consumer<Object> {

    public final int kind;
    public final Object target;

    public ResponseHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object response) {
        CheckDriverPresenter presenter = (CheckDriverPresenter) target;
        CheckDriverView view = presenter.view;
        view.hideLoading();
        view.showResponse((CheckDriverResponse) response);
    }
}
