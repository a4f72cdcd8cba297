package payment;

import io.reactivex.internal.observers.ConsumerSingleObserver;

import app.sync2.PaymentRetryConsumer;

import disposables.DisposableBag;

import mainthread.MainThreadScheduler;

import ru.talnelia.api.model.PaymentItems;

import rxfunctions.ResultConsumer;

import schedulers.WorkSchedulers;

/**
 * Starts the three requests. Each subscription is stored in disposables, which is the only
 * reference kept to it.
 */
public final class PaymentService {

    public final ServiceApi service;

    public final PaymentRequestFactory repository;

    public final DisposableBag disposables;

    public PaymentService(final ServiceApi service, final PaymentRequestFactory repository) {
        this.disposables = new DisposableBag(0);
        this.service = service;
        this.repository = repository;
    }

    /**
     * The work is subscribed on the background scheduler, and both consumers are called on the
     * main thread.
     */
    public final void fetchItems(final String accessCode, final ResultConsumer<PaymentItems> paymentTaskConsumer, final ResultConsumer<Throwable> errorConsumer) {
        final ConsumerSingleObserver observer = this.service.loadByToken(accessCode).subscribeOn(WorkSchedulers.BACKGROUND).observeOn(MainThreadScheduler.get()).subscribe(paymentTaskConsumer, errorConsumer);
        this.disposables.add(observer);
    }

    public final void fetchHistory(final String token, final int maxId, final PaymentRetryConsumer paymentConsumer, final ResultConsumer errorConsumer) {
        // The service takes maxId before token, the reverse of this method's parameter order.
        final ConsumerSingleObserver observer = this.service.loadByIdAndToken(maxId, token).subscribeOn(WorkSchedulers.BACKGROUND).observeOn(MainThreadScheduler.get()).subscribe(paymentConsumer, errorConsumer);
        this.disposables.add(observer);
    }


    public final void payItems(final PaymentItems items, final ResultConsumer paymentItemsConsumer, final ResultConsumer errorConsumer) {
        // items goes to the repository as a List of pay objects, not to service.
        final ConsumerSingleObserver observer = this.repository.createListRequest(items).subscribeOn(WorkSchedulers.BACKGROUND).observeOn(MainThreadScheduler.get()).subscribe(paymentItemsConsumer, errorConsumer);
        this.disposables.add(observer);
    }



}
