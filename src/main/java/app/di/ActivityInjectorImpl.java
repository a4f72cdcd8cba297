package app.di;

import androidx.appcompat.app.b0_2;

import com.google.android.gms.maps.model.u_2;

import bindings.IndexedFactory;
import factories.WrappingFactory;
import format.AmountFormatter;
import format.PlateFormatter;
import history.HistoryDetailFragment;
import history.HistoryDetailPresenter;
import history.HistoryPresenter;
import history.HistoryView;
import inject.InstanceProvider;
import mapping.MappedProvider;
import payment.PayObjectApi;
import payment.PaymentRequestFactory;
import payment.ServiceApi;
import platform.PlatformModule;
import presenters.PresenterFactory;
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

    public InstanceProvider<HistoryPresenter> historyPresenterProvider;

    public InstanceProvider<HistoryDetailPresenter> historyDetailPresenterProvider;

    public InstanceProvider<ReceiptPresenter> receiptPresenterProvider;

    public ActivityInjectorImpl(AmountFormatter historyModule, PlatformModule receiptModule, DialogHelper dialogHelper,
            AppComponent component) {

        this.component = component;

        // One RequestFactoryProvider serves both presenters. It is wrapped by IndexedFactory and
        // u_2 for the history presenter, and through the field by WrappingFactory for the detail
        // presenter. The field must be set before that use, or null would be wrapped.
        RequestFactoryProvider requestFactories = new RequestFactoryProvider(component);
        this.requestFactoryProvider = requestFactories;
        IndexedFactory indexedRequestFactories = new IndexedFactory(8, requestFactories);
        ServiceApiProvider serviceApis = new ServiceApiProvider(component);
        u_2 serviceFactory = new u_2(serviceApis, 5, requestFactories);
        this.historyPresenterProvider = ScopedProvider.create(
                new com.google.android.gms.common.api.internal.r_2(historyModule, indexedRequestFactories, serviceFactory));

        PayObjectApiProvider payObjectApis = new PayObjectApiProvider(component);
        MappedProvider mappedPayObjectApis = new MappedProvider(payObjectApis, 1);
        WrappingFactory wrappedRequestFactories = new WrappingFactory(requestFactoryProvider, 1);
        this.historyDetailPresenterProvider = ScopedProvider.create(
                new PresenterFactory(historyModule, mappedPayObjectApis, wrappedRequestFactories));

        b0_2 dialogFactory = new b0_2(6, dialogHelper);
        WrappingFactory wrappedDialogFactory = new WrappingFactory(dialogFactory, 2);
        this.receiptPresenterProvider = ScopedProvider.create(
                new com.google.android.gms.common.internal.h_2(receiptModule, 9, wrappedDialogFactory));
    }

    @Override
    public void injectHistoryView(HistoryView instance) {

        instance.presenter = historyPresenterProvider.get();
    }

    /**
     * Not in ActivityInjector. The fine store is fetched and checked, but nothing is assigned to
     * the activity.
     */
    public void injectHistoryActivity(HistoryActivity instance) {

        PlateFormatter.checkNotNull(component.getFineStore());
    }

    /**
     * Not in ActivityInjector. Each dependency passes PlateFormatter.checkNotNull before it is
     * assigned, so a field is set only after its own check has run.
     */
    public void injectPayActivity(PayActivity instance) {

        AppComponent component = this.component;

        PayHistoryHelper payHistoryHelper = component.getFineStore();
        PlateFormatter.checkNotNull(payHistoryHelper);
        instance.payHistoryHelper = payHistoryHelper;

        PaymentHub paymentHub = component.getPaymentHub();
        PlateFormatter.checkNotNull(paymentHub);
        instance.sbpPaymentDataTransfer = paymentHub;

        SbpPaymentStatusChecker statusChecker = component.getSbpPaymentStatusChecker();
        PlateFormatter.checkNotNull(statusChecker);
        instance.sbpPaymentStatusChecker = statusChecker;
    }

    @Override
    public void injectHistoryDetailFragment(HistoryDetailFragment instance) {

        instance.presenter = historyDetailPresenterProvider.get();
    }

    /**
     * Adapts an AppComponent getter to InstanceProvider. Every get() calls the component and runs
     * the check again instead of keeping a result. The two classes below follow the same pattern.
     */
    public static final class RequestFactoryProvider implements InstanceProvider<PaymentRequestFactory> {
        public final AppComponent component;

        public RequestFactoryProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public PaymentRequestFactory get() {
            PaymentRequestFactory factory = component.getPaymentRequestFactory();
            PlateFormatter.checkNotNull(factory);
            return factory;
        }
    }

    public static final class ServiceApiProvider implements InstanceProvider<ServiceApi> {
        public final AppComponent component;

        public ServiceApiProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public ServiceApi get() {
            ServiceApi serviceApi = component.getServiceApi();
            PlateFormatter.checkNotNull(serviceApi);
            return serviceApi;
        }
    }

    public static final class PayObjectApiProvider implements InstanceProvider<PayObjectApi> {
        public final AppComponent component;

        public PayObjectApiProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public PayObjectApi get() {
            PayObjectApi payObjectApi = component.getPayObjectApi();
            PlateFormatter.checkNotNull(payObjectApi);
            return payObjectApi;
        }
    }
}
