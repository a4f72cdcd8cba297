package app.fines;

import android.text.TextUtils;

import app.errors.ErrorHandler;
import app.mvp.BasePresenter;
import app.network.ApiRequestFactory;
import app.sync.LoadCallback;

/**
 * Loads a single fine from uri for FineView and shows progress while the request runs.
 */
public final class FineDetailPresenter extends BasePresenter<FineView, Void> {

    public final ApiRequestFactory requestHelper = new ApiRequestFactory();
    public String uri;

    @Override
    public final void onAttach() {
        // Without a uri nothing is requested, and the progress bar is never shown.
        if(TextUtils.isEmpty(uri)) return;

        view.showProgress();

        requestHelper.execute(uri,
                new LoadCallback(5, this),
                new ErrorHandler(8, this));
    }

    @Override
    public final void onDetach() {
        requestHelper.cancel();
    }
}
