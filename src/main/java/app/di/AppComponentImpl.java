/*
 * Builds the app's object graph by hand: the constructor wires a chain of ScopedProvider-wrapped
 * factories, rooted in the application held by AppHolder and an ORMLite-backed DbManager, and the
 * getters and inject methods then read those providers. Providers reach their dependencies through
 * fields or captured locals at the moment they run, so the store helpers, FCM helper, autopay
 * manager and fine cache all draw on the one dbManagerProvider. Every inject method overwrites
 * fields of the object passed in; injectApp is the only one that also asks a provider just for its
 * side effects.
 */
package app.di;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import javax.inject.Provider;

import app.holder.AppHolder;
import app.push.ResultHolder;
import config.Config;
import core.CoreModule;
import db.DbHelper;
import db.dao.FineDao;
import db.dao.GarageDao;
import db.dao.PayDao;
import deeplink.DeepLinkManager;
import app.fines.FineListFragment;
import format.AmountFormatter;
import format.PlateFormatter;
import garage.GarageDisposables;
import garage.GarageObjectUpdater;
import garage.GarageRepository;
import garage.GarageRepositoryDbImpl;
import garage.GarageDisposablesProvider;
import app.garage2.GarageListFragment;
import app.garage.PayListFragment;
import payment.PayObjectApi;
import payment.PayObjectApiClient;
import payment.PaymentApi;
import payment.PaymentService;
import payment.PaymentRequestFactory;
import payment.AutopayApi;
import promo.api.PromoApiImpl;
import ru.talnelia.App;
import ru.talnelia.db.exception.DatabaseException;
import ru.talnelia.fcm.FcmHelper;
import ru.talnelia.ui.garage.view.GarageListActivity;
import ru.talnelia.ui.sbp.banks_list.SbpBanksListView;
import ru.talnelia.ui.sbp.payment_view.SbpPaymentView;
import payment2.PaymentHub;
import payment2.SbpPaymentStatusChecker;
import scope.ScopedProvider;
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

public final class AppComponentImpl implements AppComponent {
    public Provider<AutopayManager> autopayManagerProvider;

    public Provider<PaymentSenderHolder> paymentSenderHolderProvider;

    public Provider<Config> configProvider;

    public Provider<GarageHelper> garageHelperProvider;

    public Provider<SbpPaymentStatusChecker> statusCheckerProvider;

    public Provider<AutopayApi> serviceApiProvider;

    public Provider<PayObjectApi> payObjectApiProvider;

    public Provider<PayHistoryHelper> payHistoryHelperProvider;

    public Provider<PaymentRequestFactory> paymentRequestFactoryProvider;

    /**
     * Holds promoModule, the eighth constructor argument, not databaseModule, the first
     * AmountFormatter.
     */
    public final AmountFormatter module;

    public Provider<ServiceHolder> serviceHolderProvider;

    public Provider<DeepLinkManager> deepLinkManagerProvider;

    public Provider<FineCache> fineCacheProvider;

    public Provider<PaymentHub> paymentHubProvider;

    public Provider<FcmHelper> fcmHelperProvider;

    public Provider<GarageRepository> garageRepositoryProvider;

    public Provider<DbManager> dbManagerProvider;

    /**
     * Several parameters share a type (four AmountFormatter, three CoreModule, two
     * DialogHelper). Swapping two of the same type still compiles but wires the wrong module, so
     * callers must keep this argument order.
     */
    public AppComponentImpl(AppHolder appModule, CoreModule extraPlatformModule, AmountFormatter databaseModule,
            PlateFormatter storeModule, CoreModule paymentModule, DialogHelper syncModule, CoreModule fcmModule,
            AmountFormatter promoModule, AmountFormatter sbpModule, AmountFormatter configModule,
            DialogHelper deepLinkModule) {

        this.module = promoModule;

        // Order matters below. Each provider reads the providers it depends on when it is first
        // asked, so a dependency must be set before a consumer is used. For example,
        // dbManagerProvider must be set before the store providers that take it.
        Provider<Context> contextProvider = ScopedProvider.create(() -> appModule.app);

        // The context is read only when a DbManager is first requested, through createDbManager
        // below, so appModule.app must be set by then.
        this.dbManagerProvider = ScopedProvider.create(() -> createDbManager(contextProvider.get()));

        this.garageRepositoryProvider = ScopedProvider.create(() -> new GarageRepositoryDbImpl(dbManagerProvider.get()));

        // GarageHelper takes both the DbManager and the repository built on that same DbManager
        // provider.
        this.garageHelperProvider = ScopedProvider.create(
                () -> new GarageHelper(dbManagerProvider.get(), garageRepositoryProvider.get()));

        // The adapter and the shared GarageDisposablesProvider instance go straight into the factory and are
        // not kept as fields.
        Provider<GarageObjectUpdater> garageRepositoryAdapter = () -> new GarageObjectUpdater(garageRepositoryProvider.get());
        // Taken from a static INSTANCE field, so every AppComponentImpl shares this one provider
        // object.
        GarageDisposablesProvider serviceProvider = GarageDisposablesProvider.SingletonHolder.INSTANCE;
        // Each AutopayManager build makes a new GarageObjectUpdater, since garageRepositoryAdapter
        // is a plain lambda and not scoped; the disposables value is cast, so a get() returning
        // anything other than a GarageDisposables throws ClassCastException.
        this.autopayManagerProvider = ScopedProvider.create(
                () -> new AutopayManager(garageRepositoryAdapter.get(), (GarageDisposables) serviceProvider.get()));

        this.payHistoryHelperProvider = ScopedProvider.create(() -> new PayHistoryHelper(dbManagerProvider.get()));

        // Building the FCM helper asks the pay history and garage repository providers first, both
        // of which ask dbManagerProvider.
        this.fcmHelperProvider = ScopedProvider.create(() -> new FcmHelper(payHistoryHelperProvider.get(), garageRepositoryProvider.get()));

        this.configProvider = ScopedProvider.create(Config::new);

        // The constructor reference is the whole factory: a PaymentApi with no module, exposed as
        // the AutopayApi binding.
        this.serviceApiProvider = ScopedProvider.create(PaymentApi::new);

        // Unlike the lambdas around it, this binding is produced by a ResultHolder given
        // paymentModule, a numeric argument and payHistoryHelperProvider, so what the request
        // factory is built from lies in ResultHolder.
        this.paymentRequestFactoryProvider = ScopedProvider.create(
                new ResultHolder(paymentModule, 5, payHistoryHelperProvider));

        // Same ResultHolder form, here with syncModule and autopayManagerProvider, for the
        // ServiceHolder that the garage list activity, pay list fragment and notifications
        // settings fragment receive.
        this.serviceHolderProvider = ScopedProvider.create(
                new ResultHolder(syncModule, 7, autopayManagerProvider));

        // Like the two store providers above, this draws on dbManagerProvider, the DbManager
        // binding.
        this.fineCacheProvider = ScopedProvider.create(
                new ResultHolder(storeModule, 4, dbManagerProvider));

        // These three bindings take no dependencies; each is built by its no-argument constructor.
        this.paymentHubProvider = ScopedProvider.create(PaymentHub::new);

        this.statusCheckerProvider = ScopedProvider.create(SbpPaymentStatusChecker::new);

        this.payObjectApiProvider = ScopedProvider.create(PayObjectApiClient::new);

        // A second provider over appModule.app, typed App rather than Context, used only for the
        // payment sender holder.
        Provider<App> appProvider = ScopedProvider.create(() -> appModule.app);

        this.paymentSenderHolderProvider = ScopedProvider.create(() -> new PaymentSenderHolder(appProvider.get()));

        // Shares statusCheckerProvider with injectSbpPaymentView and getSbpPaymentStatusChecker.
        this.deepLinkManagerProvider = ScopedProvider.create(
                () -> new DeepLinkManager(statusCheckerProvider.get()));
    }

    /**
     * Builds the DbManager binding: the ORMLite helper of the app database and one DAO per table.
     */
    private static DbManager createDbManager(Context context) {
        DbManager dbManager = new DbManager();
        // OpenHelperManager hands out one shared helper per process and counts each getHelper call
        // as one more user of it.
        DbHelper dbHelper = OpenHelperManager.getHelper(context, DbHelper.class);
        dbManager.dbHelper = dbHelper;
        // All three DAOs are built over the same dbHelper.
        try {
            dbManager.garageDao = new GarageDao(dbHelper);
            dbManager.fineDao = new FineDao(dbHelper);
            dbManager.payDao = new PayDao(dbHelper);
        } catch (DatabaseException e) {
            // If a DAO constructor throws, the later DAO fields stay unset and the failure leaves
            // the provider's get() as an unchecked RuntimeException, so no partly filled DbManager
            // is returned.
            throw new RuntimeException(e);
        }
        return dbManager;
    }

    /**
     * Not part of AppComponent, so callers need the concrete type. The App reads
     * garageHelperProvider, the same provider the garage and fine fragments use.
     */
    public final void injectApp(App instance) {

        instance.mGarageHelper = garageHelperProvider.get();

        instance.mGarageRepository = garageRepositoryProvider.get();

        // Building the autopay manager here also builds its GarageObjectUpdater and pulls the
        // shared GarageDisposables value.
        instance.mAutopayManager = autopayManagerProvider.get();

        instance.mPayHistoryHelper = payHistoryHelperProvider.get();

        // creates the FCM helper without storing it in the app
        fcmHelperProvider.get();

        instance.config = configProvider.get();
    }

    @Override
    public PromoApiImpl getPromoApi() {
        // No provider: each call builds a fresh PromoApiImpl, so two calls never return the same
        // object.
        return new PromoApiImpl();
    }

    @Override
    public PaymentSenderHolder getPaymentSenderHolder() {
        return paymentSenderHolderProvider.get();
    }

    @Override
    public FcmHelper getFcmHelper() {
        return fcmHelperProvider.get();
    }

    @Override
    public void injectPaymentSenderHolder(PaymentSenderHolder instance) {

        // A new PaymentService and PaymentSender are made on every call; only the service API and
        // the request factory come from providers.
        PaymentService executor = new PaymentService(serviceApiProvider.get(), paymentRequestFactoryProvider.get());
        // Calling this again replaces the holder's sender with a new one over a new
        // PaymentService.
        instance.paymentSender = new PaymentSender(executor);
    }

    @Override
    public void injectGarageListActivity(GarageListActivity instance) {

        instance.serviceHolder = serviceHolderProvider.get();
    }

    @Override
    public void injectSbpPaymentView(SbpPaymentView instance) {

        // The same paymentHubProvider feeds SbpBanksListView and getPaymentHub.
        instance.sbpPaymentDataTransfer = paymentHubProvider.get();

        instance.sbpPaymentStatusChecker = statusCheckerProvider.get();
    }

    @Override
    public void injectSbpBanksListView(SbpBanksListView instance) {

        instance.sbpPaymentDataTransfer = paymentHubProvider.get();
    }

    @Override
    public void injectPayListFragment(PayListFragment instance) {

        // Reads the same serviceHolderProvider as the garage list activity and the settings
        // fragment.
        instance.serviceHolder = serviceHolderProvider.get();
    }

    @Override
    public void injectGarageListFragment(GarageListFragment instance) {

        instance.garageHelper = garageHelperProvider.get();
    }

    @Override
    public void injectFineListFragment(FineListFragment instance) {

        instance.garageHelper = garageHelperProvider.get();

        // FineCache comes from the ResultHolder-based provider that was handed dbManagerProvider.
        instance.fineCache = fineCacheProvider.get();
    }

    @Override
    public void injectNotificationsSettingsFragment(NotificationsSettingsFragment instance) {

        instance.serviceHolder = serviceHolderProvider.get();
    }

    @Override
    public GarageHelper getGarageHelper() {
        return garageHelperProvider.get();
    }

    @Override
    public DbManager getDbManager() {
        return dbManagerProvider.get();
    }

    @Override
    public PayHistoryHelper getPayHistoryHelper() {
        return payHistoryHelperProvider.get();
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
    public AutopayApi getServiceApi() {
        // Returns the PaymentApi built by the constructor reference, typed as AutopayApi.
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
