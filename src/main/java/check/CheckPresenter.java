package check;

import java.util.concurrent.TimeUnit;

import app.backend.ReportConverter;
import app.sync.TaskCallback;
import app.transport.store.MultiCallback;
import app.ui.base.BaseViewPresenter;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import promo.api.PromoCallable;

/**
 * Checks a car by VIN: GET auto.php?vin=.., mapped to a CheckAutoResponse. The result goes to
 * MultiCallback, an error to TaskCallback; both end the view's loading state.
 */
public final class CheckPresenter extends BaseViewPresenter<CheckView> {

    public final CompositeDisposable disposables = new CompositeDisposable();

    public void check(String vin) {
        view.showProgress();
        Single request = Single.fromCallable(new PromoCallable(vin, 1))
                .timeout(180L, TimeUnit.SECONDS)
                .map(new ReportConverter(11));
        disposables.add(request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MultiCallback(11, this), new TaskCallback(12, this)));
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onDetach() {
        disposables.clear();
    }
}
