/*
 * Routes one RxJava value or error to one of seven handlers chosen by kind. These are error
 * handlers for photo cropping (4), file listing (6) and garage editing (8), a payment retry (5), a
 * history reload (9), a promo code outcome (10), and display of an auto check result for every
 * other kind. Each branch updates its presenter's view. The payment and history branches also
 * start further asynchronous work, through the sender's service and the presenter's interactor.
 */
package app.transport.store;

import analytics.AppPreferences;

import app.backend.ReportConverter;

import app.billing.presenter.CropPhotoPresenter;

import io.reactivex.functions.Consumer;

import check.CheckPresenter;

import app.errors.ErrorHandler;

import app.explorer.FileListPresenter;

import app.garage.edit.GaragePresenter;

import history.HistoryPresenter;

import log.Logger;

import payment.PaymentService;

import app.sync2.PaymentSender;

import promo.ui.EnterPromoCodePresenter;

import ru.talnelia.api.model.CheckAutoResponse;
import ru.talnelia.api.model.PaymentItems;

import app.sync.LoadCallback;

/**
 * In accept, kind picks the branch and fixes how
 * target and the argument are cast, so kind and target must be passed as a matching pair.
 */
public final class MultiCallback implements Consumer {
    public final int kind;
    public final Object target;

    public MultiCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object o) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 4: {
                CropPhotoPresenter presenter = (CropPhotoPresenter) target;
                Throwable error = (Throwable) o;
                presenter.getClass();
                Logger.INSTANCE.error(error);
                presenter.view.hideProgress();
                // Throwable.toString includes the exception's class name, unlike the
                // getLocalizedMessage text the other branches show.
                presenter.view.showText(error.toString());

                return;
            }
            case 5: {
                PaymentSender sender = (PaymentSender) target;
                PaymentItems items = (PaymentItems) o;
                sender.getClass();
                // A null or empty item list skips both the retry and the save.
                if (items != null && !items.isEmpty()) {
                    PaymentService service = sender.client;
                    sender.retryPayment(items, service, 0);
                    // The items are saved with ReportConverter(13) handling the result and
                    // Ignorer(9) handling errors, after the retry call has been made.
                    service.saveItems(items, new ReportConverter(13), new Ignorer(9));
                }

                return;
            }
            case 6: {
                FileListPresenter callback = (FileListPresenter) target;
                Throwable error = (Throwable) o;
                callback.getClass();
                Object[] args = new Object[0];
                Logger.INSTANCE.error(error, "list", args);
                callback.view.onFinish();
                callback.view.showText(error.getLocalizedMessage());

                return;
            }
            case 8: {
                GaragePresenter presenter = (GaragePresenter) target;
                Throwable error = (Throwable) o;
                presenter.view.hideProgress();
                presenter.view.showText(error.getLocalizedMessage());

                return;
            }
            case 9: {
                HistoryPresenter presenter = (HistoryPresenter) target;
                Integer count = (Integer) o;
                presenter.getClass();
                // Unboxing throws on a null count. A count of zero or less leaves the view alone,
                // and a positive count shows progress and reloads through the interactor, with
                // LoadCallback(8) and ErrorHandler(9) receiving the outcome.
                if (count.intValue() > 0) {
                    presenter.view.showProgress();
                    LoadCallback loadCallback = new LoadCallback(8, presenter);
                    ErrorHandler errorHandler = new ErrorHandler(9, presenter);
                    presenter.interactor.load(null, loadCallback, errorHandler);
                }

                return;
            }
            case 10: {
                EnterPromoCodePresenter presenter = (EnterPromoCodePresenter) target;
                Boolean success = (Boolean) o;
                presenter.getClass();
                // On success the stored promo code is cleared, inputs are re-enabled and the view
                // is dismissed. On failure only the inputs are re-enabled, leaving the view open.
                if (success) {
                    AppPreferences.setPromoCode("");
                    presenter.view.enableInputs();
                    presenter.view.dismiss();
                } else {
                    presenter.view.enableInputs();
                }

                return;
            }

            // Any kind not listed above lands here and casts target to CheckPresenter.
            default: {
                CheckPresenter presenter = (CheckPresenter) target;
                CheckAutoResponse response = (CheckAutoResponse) o;
                presenter.view.hideProgress();
                presenter.view.showCheckResult(response);

                return;
            }
        }
    }
}
