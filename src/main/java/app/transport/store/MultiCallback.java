package app.transport.store;

import android.database.Cursor;
import android.os.Bundle;

import androidx.appcompat.widget.m0_2;

import analytics.Analytics;

import app.backend.ReportConverter;

import app.billing.presenter.BillingPresenter;
import app.billing.presenter.BillingView;

import bundles.BundleHolder;

import callbacks.Consumer;

import check.CheckPresenter;
import check.CheckView;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.firebase.messaging.FirebaseMessaging;

import errors.ErrorHandler;

import eventlog.BundleListener;

import app.explorer.FileListLoadCallback;
import app.explorer.FileLoadListener;

import app.garage.edit.GaragePresenter;
import app.garage.edit.GarageView;

import history.HistoryPresenter;

import logging.Logger;

import payment.PaymentService;

import app.sync2.PaymentSender;

import promo.ui.DialogView;
import promo.ui.EnterPromoCodePresenter;

import ru.talnelia.api.model.CheckAutoResponse;
import ru.talnelia.api.model.PaymentItems;

import app.sync.LoadCallback;

import tasks.TaskListener;

import topics.Task2;

/**
 * One class serves several callback interfaces. In accept, kind picks the branch and fixes how
 * target and the argument are cast, so kind and target must be passed as a matching pair.
 */
public final class MultiCallback implements TransportDatabase.Callback, BundleListener, TaskListener, Consumer, m0_2.a_2 {
    public final int kind;
    public final Object target;

    public MultiCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object apply(Object o) {
        // The cursor must hold an event id in column 0 and a transport name in column 1. Each row
        // is recorded as dropped with reason MAX_RETRIES_REACHED.
        TransportDatabase transport = (TransportDatabase) target;
        Cursor cursor = (Cursor) o;
        // getClass() here only forces a null check, so a null target fails before the cursor is
        // read.
        transport.getClass();
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String transportName = cursor.getString(1);
            transport.recordDroppedEvent(id, LogEventDropped.Reason.MAX_RETRIES_REACHED, transportName);
        }
        return null;
    }
    @Override
    public final void accept(Object o) {
        int kind = this.kind;
        Object target = this.target;
        // Any kind not listed falls into the default branch, which casts target to CheckPresenter.
        // A kind that does not match its target fails with ClassCastException.
        switch (kind) {
            case 4: {
                BillingPresenter presenter = (BillingPresenter) target;
                Throwable error = (Throwable) o;
                presenter.getClass();
                Logger.tree.error(error);
                ((BillingView) presenter.view).hideProgress();
                ((BillingView) presenter.view).showText(error.toString());

                return;
            }
            case 5: {
                PaymentSender sender = (PaymentSender) target;
                PaymentItems items = (PaymentItems) o;
                sender.getClass();
                // Null or empty item lists are ignored and nothing is sent.
                if (items != null && !items.isEmpty()) {
                    PaymentService service = sender.client;
                    sender.retryPayment(items, service, 0);
                    service.payItems(items, new ReportConverter(13), new Ignorer(9));
                }

                return;
            }
            case 6: {
                FileListLoadCallback callback = (FileListLoadCallback) target;
                Throwable error = (Throwable) o;
                callback.getClass();
                Object[] args = new Object[0];
                Logger.tree.errorWithMessage(error, "list", args);
                ((FileLoadListener) callback.view).onFinish();
                ((FileLoadListener) callback.view).showText(error.getLocalizedMessage());

                return;
            }
            case 8: {
                GaragePresenter presenter = (GaragePresenter) target;
                Throwable error = (Throwable) o;
                ((GarageView) presenter.view).hideLoading();
                ((GarageView) presenter.view).showText(error.getLocalizedMessage());

                return;
            }
            case 9: {
                HistoryPresenter presenter = (HistoryPresenter) target;
                Integer count = (Integer) o;
                presenter.getClass();
                // Only a positive count shows progress and reloads; zero or less leaves the view
                // untouched. A null count throws on unboxing.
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
                // Inputs are re-enabled on both outcomes, but only success dismisses the dialog.
                if (success) {
                    Analytics.track("");
                    ((DialogView) presenter.view).enableInputs();
                    ((DialogView) presenter.view).dismiss();
                } else {
                    ((DialogView) presenter.view).enableInputs();
                }

                return;
            }

            default: {
                CheckPresenter presenter = (CheckPresenter) target;
                CheckAutoResponse response = (CheckAutoResponse) o;
                ((CheckView) presenter.view).stopLoading();
                ((CheckView) presenter.view).showCheckResult(response);

                return;
            }
        }
    }

    @Override
    public void saveState(Bundle bundle) {
        ((BundleHolder) target).saver.saveState(bundle);
    }

    @Override
    public void onSuccess(Object o) {
        FirebaseMessaging messaging = (FirebaseMessaging) target;
        Task2 task = (Task2) o;
        com.google.firebase.messaging.a_2 instanceId = FirebaseMessaging.m;
        // Both conditions must hold, and the scheduler must report a next operation, before a sync
        // is considered.
        if (messaging.f() && (task.scheduler.nextOperation() != null ? 1 : 0) != 0) {
            boolean done;
            // done is read under the task's own lock, so the value matches writes made while
            // holding that lock. The sync starts immediately (delay 0) only if the task is not
            // done.
            synchronized (task) {
                done = task.done;
            }
            if (!done) {
                task.syncWithDelay(0L);
            }
        }
    }
}
