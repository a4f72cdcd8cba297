package app.di;

import java.util.Objects;

import javax.inject.Provider;

import core.CoreModule;
import format.AmountFormatter;
import history.HistoryDetailFragment;
import history.HistoryDetailPresenter;
import history.HistoryPresenter;
import history.HistoryView;
import interactors.ReceiptInteractor;
import payment.AllRequestMapper;
import payment.PayObjectApi;
import payment.PayObjectApiMapper;
import payment.PayObjectRequestMapper;
import payment.PaymentService;
import payment.PaymentRequestFactory;
import payment.AutopayApi;
import receipts.ReceiptPresenter;
import ru.talnelia.ui.history.HistoryActivity;
import ru.talnelia.ui.pay.PayActivity;
import payment2.PaymentHub;
import payment2.SbpPaymentStatusChecker;
import scope.ScopedProvider;
import app.fines.store.PayHistoryHelper;
import util.DialogHelper;

/**
 * Builds the presenter providers for the history and receipt screens. Objects owned by
 * AppComponent are read through the nested adapters, so each get() asks the component again.
 */
public final class ActivityInjectorImpl implements ActivityInjector {
    public final AppComponent component;

    public RequestFactoryProvider requestFactoryProvider;

    public Provider<HistoryPresenter> historyPresenterProvider;

    public Provider<HistoryDetailPresenter> historyDetailPresenterProvider;

    public Provider<ReceiptPresenter> receiptPresenterProvider;

    public ActivityInjectorImpl(AmountFormatter historyModule, CoreModule receiptModule, DialogHelper dialogHelper,
            AppComponent component) {

        this.component = component;

        // One RequestFactoryProvider serves both presenters: the history presenter gets the
        // all-items use case and a PaymentService over it, the detail presenter the delete use
        // case. The field must be set before the providers below are first asked.
        RequestFactoryProvider requestFactories = new RequestFactoryProvider(component);
        this.requestFactoryProvider = requestFactories;
        ServiceApiProvider serviceApis = new ServiceApiProvider(component);
        this.historyPresenterProvider = ScopedProvider.create(
                () -> new HistoryPresenter(new AllRequestMapper(requestFactories.get()),
                        new PaymentService(serviceApis.get(), requestFactories.get())));

        PayObjectApiProvider payObjectApis = new PayObjectApiProvider(component);
        this.historyDetailPresenterProvider = ScopedProvider.create(
                () -> new HistoryDetailPresenter(new PayObjectApiMapper(payObjectApis.get()),
                        new PayObjectRequestMapper(requestFactoryProvider.get())));

        this.receiptPresenterProvider = ScopedProvider.create(
                () -> new ReceiptPresenter(new ReceiptInteractor()));
    }

    @Override
    public void injectHistoryView(HistoryView instance) {

        instance.presenter = historyPresenterProvider.get();
    }

    /**
     * Not in ActivityInjector. The history helper is fetched and checked, but nothing is assigned to
     * the activity.
     */
    public void injectHistoryActivity(HistoryActivity instance) {

        Objects.requireNonNull(component.getPayHistoryHelper());
    }

    /**
     * Not in ActivityInjector. Each dependency passes Objects.requireNonNull before it is
     * assigned, so a field is set only after its own check has run.
     */
    public void injectPayActivity(PayActivity instance) {

        AppComponent component = this.component;

        PayHistoryHelper payHistoryHelper = component.getPayHistoryHelper();
        Objects.requireNonNull(payHistoryHelper);
        instance.mPayHistoryHelper = payHistoryHelper;

        PaymentHub paymentHub = component.getPaymentHub();
        Objects.requireNonNull(paymentHub);
        instance.sbpPaymentDataTransfer = paymentHub;

        SbpPaymentStatusChecker statusChecker = component.getSbpPaymentStatusChecker();
        Objects.requireNonNull(statusChecker);
        instance.sbpPaymentStatusChecker = statusChecker;
    }

    @Override
    public void injectHistoryDetailFragment(HistoryDetailFragment instance) {

        instance.presenter = historyDetailPresenterProvider.get();
    }

    /**
     * Adapts an AppComponent getter to Provider. Every get() calls the component and runs
     * the check again instead of keeping a result. The two classes below follow the same pattern.
     */
    public static final class RequestFactoryProvider implements Provider<PaymentRequestFactory> {
        public final AppComponent component;

        public RequestFactoryProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public PaymentRequestFactory get() {
            PaymentRequestFactory factory = component.getPaymentRequestFactory();
            Objects.requireNonNull(factory);
            return factory;
        }
    }

    public static final class ServiceApiProvider implements Provider<AutopayApi> {
        public final AppComponent component;

        public ServiceApiProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public AutopayApi get() {
            AutopayApi serviceApi = component.getServiceApi();
            Objects.requireNonNull(serviceApi);
            return serviceApi;
        }
    }

    public static final class PayObjectApiProvider implements Provider<PayObjectApi> {
        public final AppComponent component;

        public PayObjectApiProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public PayObjectApi get() {
            PayObjectApi payObjectApi = component.getPayObjectApi();
            Objects.requireNonNull(payObjectApi);
            return payObjectApi;
        }
    }
}
