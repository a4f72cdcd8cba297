package app.di;

import androidx.appcompat.app.b0_2;

import com.google.android.gms.maps.model.u_2;

import adapters.ProviderAdapter;
import bindings.IndexedFactory;
import bindings.SelectingFactory;
import config.Config;
import core.AppModule;
import database.DatabaseFactory;
import deeplink.DeepLinkManager;
import factories.TripleFactory;
import app.fines.FineListFragment;
import format.AmountFormatter;
import format.PlateFormatter;
import garage.GarageRepository;
import garage.ServiceProvider;
import app.garage2.GarageListFragment;
import indexing.IndexedModuleFactory;
import inject.InstanceProvider;
import app.garage.PayListFragment;
import payment.PayObjectApi;
import payment.PaymentExecutor;
import payment.PaymentRequestFactory;
import payment.ServiceApi;
import platform.PlatformModule;
import promo.api.PromoApiImpl;
import provision.ModuleProviderFactory;
import ru.talnelia.App;
import ru.talnelia.fcm.FcmHelper;
import ru.talnelia.ui.garage.view.GarageListActivity;
import ru.talnelia.ui.sbp.banks_list.SbpBanksListView;
import ru.talnelia.ui.sbp.payment_view.SbpPaymentView;
import payment2.PaymentHub;
import payment2.SbpPaymentStatusChecker;
import scope.ScopedProvider;
import selectors.ModuleSelector;
import app.settings.NotificationsSettingsFragment;
import app.fines.store.DbManager;
import app.fines.store.FineCache;
import app.fines.store.GarageHelper;
import app.fines.store.PayHistoryHelper;
import app.sync2.AutopayManager;
import app.sync2.PaymentSender;
import app.sync2.PaymentSenderHolder;
import app.sync2.ServiceHolder;
import util.DialogHelper;

/**
 * Every binding is built once in the constructor. Getters and inject methods only read the stored
 * providers.
 */
public final class AppComponentImpl implements AppComponent {
    public InstanceProvider<AutopayManager> paymentProvider;

    public InstanceProvider<PaymentSenderHolder> paymentSenderHolderProvider;

    public InstanceProvider<Config> configProvider;

    public InstanceProvider<GarageHelper> paymentFlowProvider;

    public InstanceProvider<SbpPaymentStatusChecker> statusCheckerProvider;

    public InstanceProvider<ServiceApi> serviceApiProvider;

    public InstanceProvider<PayObjectApi> payObjectApiProvider;

    public InstanceProvider<PayHistoryHelper> fineProvider;

    public InstanceProvider<PaymentRequestFactory> paymentRequestFactoryProvider;

    public final AmountFormatter module;

    public InstanceProvider<ServiceHolder> serviceHolderProvider;

    public InstanceProvider<DeepLinkManager> deepLinkManagerProvider;

    public InstanceProvider<FineCache> fineCacheProvider;

    public InstanceProvider<PaymentHub> paymentHubProvider;

    public InstanceProvider<FcmHelper> fcmProvider;

    public InstanceProvider<GarageRepository> fineStoreProvider;

    public InstanceProvider<DbManager> fcmHandlerProvider;

    /**
     * Several parameters share a type (four AmountFormatter, three PlatformModule, two
     * DialogHelper). Swapping two of the same type still compiles but wires the wrong module, so
     * callers must keep this argument order.
     */
    public AppComponentImpl(AppModule appModule, PlatformModule extraPlatformModule, AmountFormatter databaseModule,
            PlateFormatter storeModule, PlatformModule paymentModule, DialogHelper syncModule, PlatformModule fcmModule,
            AmountFormatter promoModule, AmountFormatter sbpModule, AmountFormatter configModule,
            DialogHelper deepLinkModule) {

        // promoModule is the only argument kept as a field; the others are used here and then
        // dropped.
        this.module = promoModule;

        // Order matters below. Each provider is read from its field when it is passed to a later
        // factory, so building a consumer before its dependency would capture null. For example,
        // fcmHandlerProvider must be set before the store providers that take it.
        InstanceProvider contextProvider = ScopedProvider.create(new IndexedFactory(6, appModule));

        this.fcmHandlerProvider = ScopedProvider.create(new DatabaseFactory(databaseModule, contextProvider));

        this.fineStoreProvider = ScopedProvider.create(new u_2(storeModule, 3, fcmHandlerProvider));

        this.paymentFlowProvider = ScopedProvider.create(
                new TripleFactory(storeModule, fcmHandlerProvider, fineStoreProvider, 1));

        // The adapter and the shared ServiceProvider instance go straight into the factory and are
        // not kept as fields.
        ProviderAdapter garageRepositoryAdapter = new ProviderAdapter(fineStoreProvider, 1);
        ServiceProvider serviceProvider = ServiceProvider.InstanceHolder.INSTANCE;
        this.paymentProvider = ScopedProvider.create(
                new TripleFactory(syncModule, garageRepositoryAdapter, serviceProvider, 2));

        this.fineProvider = ScopedProvider.create(
                new com.google.android.gms.common.internal.h_2(storeModule, 7, fcmHandlerProvider));

        this.fcmProvider = ScopedProvider.create(
                new androidx.viewpager2.widget.d_2(fcmModule, fineProvider, fineStoreProvider));

        this.configProvider = ScopedProvider.create(new SelectingFactory(8, configModule));

        this.serviceApiProvider = ScopedProvider.create(new androidx.core.content.d_2(6, paymentModule));

        this.paymentRequestFactoryProvider = ScopedProvider.create(
                new ModuleProviderFactory(paymentModule, 5, fineProvider));

        this.serviceHolderProvider = ScopedProvider.create(
                new ModuleProviderFactory(syncModule, 7, paymentProvider));

        // Like the two store providers above, this draws on fcmHandlerProvider, the DbManager
        // binding.
        this.fineCacheProvider = ScopedProvider.create(
                new ModuleProviderFactory(storeModule, 4, fcmHandlerProvider));

        this.paymentHubProvider = ScopedProvider.create(new ModuleSelector(7, sbpModule));

        this.statusCheckerProvider = ScopedProvider.create(new IndexedModuleFactory(7, sbpModule));

        this.payObjectApiProvider = ScopedProvider.create(new ModuleSelector(6, paymentModule));

        // Kept local, so only paymentSenderHolderProvider reaches this provider.
        InstanceProvider holderSourceProvider = ScopedProvider.create(new IndexedModuleFactory(6, appModule));

        this.paymentSenderHolderProvider = ScopedProvider.create(new u_2(syncModule, 4, holderSourceProvider));

        ScopedProvider.create(new IndexedFactory(7, extraPlatformModule));

        ScopedProvider.create(new b0_2(7, extraPlatformModule));

        // Built last because it takes statusCheckerProvider.
        this.deepLinkManagerProvider = ScopedProvider.create(
                new com.google.android.gms.common.internal.h_2(deepLinkModule, 8, statusCheckerProvider));
    }

    /**
     * Not part of AppComponent, so callers need the concrete type. The App reads
     * paymentFlowProvider, the same provider the garage and fine fragments use.
     */
    public final void injectApp(App instance) {

        instance.garageHelper = paymentFlowProvider.get();

        instance.garageRepository = fineStoreProvider.get();

        instance.garageSyncPresenter = paymentProvider.get();

        instance.payHistoryHelper = fineProvider.get();

        // creates the FCM helper without storing it in the app
        fcmProvider.get();

        instance.config = configProvider.get();
    }

    @Override
    public PromoApiImpl getPromoApi() {
        // Unlike the other getters, each call returns a new PromoApiImpl rather than one held by a
        // provider.
        return new PromoApiImpl();
    }

    @Override
    public PaymentSenderHolder getPaymentFlow() {
        return paymentSenderHolderProvider.get();
    }

    @Override
    public FcmHelper getFcmHandler() {
        return fcmProvider.get();
    }

    @Override
    public void injectPaymentFlow(PaymentSenderHolder instance) {

        // A new PaymentExecutor and PaymentSender are made on every call; only the service API and
        // the request factory come from providers.
        PaymentExecutor executor = new PaymentExecutor(serviceApiProvider.get(), paymentRequestFactoryProvider.get());
        instance.paymentSender = new PaymentSender(executor);
    }

    @Override
    public void injectGarageListActivity(GarageListActivity instance) {

        // GarageListActivity, PayListFragment and NotificationsSettingsFragment all read
        // serviceHolderProvider, each under a different field name.
        instance.garageObservable = serviceHolderProvider.get();
    }

    @Override
    public void injectSbpPaymentView(SbpPaymentView instance) {

        instance.dataTransfer = paymentHubProvider.get();

        instance.statusChecker = statusCheckerProvider.get();
    }

    @Override
    public void injectSbpBanksListView(SbpBanksListView instance) {

        instance.paymentDataTransfer = paymentHubProvider.get();
    }

    @Override
    public void injectPayListFragment(PayListFragment instance) {

        instance.payController = serviceHolderProvider.get();
    }

    @Override
    public void injectGarageListFragment(GarageListFragment instance) {

        instance.garageHelper = paymentFlowProvider.get();
    }

    @Override
    public void injectFineListFragment(FineListFragment instance) {

        instance.garageHelper = paymentFlowProvider.get();

        instance.fineFactory = fineCacheProvider.get();
    }

    @Override
    public void injectNotificationsSettingsFragment(NotificationsSettingsFragment instance) {

        instance.presenter = serviceHolderProvider.get();
    }

    @Override
    public GarageHelper getGarageHelper() {
        return paymentFlowProvider.get();
    }

    @Override
    public DbManager getDbManager() {
        return fcmHandlerProvider.get();
    }

    @Override
    public PayHistoryHelper getFineStore() {
        return fineProvider.get();
    }

    @Override
    public FineCache getFineCache() {
        return fineCacheProvider.get();
    }

    @Override
    public PayObjectApi getPayObjectApi() {
        return payObjectApiProvider.get();
    }

    @Override
    public PaymentHub getPaymentHub() {
        return paymentHubProvider.get();
    }

    @Override
    public DeepLinkManager getDeepLinkManager() {
        return deepLinkManagerProvider.get();
    }

    @Override
    public ServiceApi getServiceApi() {
        return serviceApiProvider.get();
    }

    @Override
    public PaymentRequestFactory getPaymentRequestFactory() {
        return paymentRequestFactoryProvider.get();
    }

    @Override
    public ServiceHolder getServiceHolder() {
        return serviceHolderProvider.get();
    }

    @Override
    public SbpPaymentStatusChecker getSbpPaymentStatusChecker() {
        return statusCheckerProvider.get();
    }
}
