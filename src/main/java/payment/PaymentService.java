/*
 * Starts the autopay API calls and repository saves on the io scheduler and delivers their results
 * or errors to the caller's consumers on the Android main thread. Each subscription is added to
 * one CompositeDisposable, so all of them can be cancelled together.
 */
package payment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import app.sync2.PaymentRetryConsumer;

import ru.talnelia.api.model.PaymentItems;

public final class PaymentService {

    public final AutopayApi service;

    public final PaymentRequestFactory repository;

    /**
     * Collects the subscription started by each call to any of the three methods.
     */
    public final CompositeDisposable disposables;

    public PaymentService(final AutopayApi service, final PaymentRequestFactory repository) {
        this.disposables = new CompositeDisposable();
        this.service = service;
        this.repository = repository;
    }

    public final void fetchAutopayPayments(final String accessCode, final Consumer<PaymentItems> paymentTaskConsumer, final Consumer<Throwable> errorConsumer) {
        final Disposable observer = this.service.loadAutopayPayments(accessCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(paymentTaskConsumer, errorConsumer);
        this.disposables.add(observer);
    }

    /**
     * The service takes maxId first and token second, the reverse of this method's order.
     */
    public final void acknowledgeReceived(final String token, final int maxId, final PaymentRetryConsumer paymentConsumer, final Consumer errorConsumer) {
        final Disposable observer = this.service.acknowledgeAutopayPayments(maxId, token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(paymentConsumer, errorConsumer);
        this.disposables.add(observer);
    }


    /**
     * The items are passed to createSaveRequest, which takes a List.
     */
    public final void saveItems(final PaymentItems items, final Consumer paymentItemsConsumer, final Consumer errorConsumer) {
        final Disposable observer = this.repository.createSaveRequest(items).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(paymentItemsConsumer, errorConsumer);
        this.disposables.add(observer);
    }



}
