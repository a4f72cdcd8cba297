/*
 * Declares the app-wide graph: inject methods that set fields on screens and holders, and getters
 * that ActivityInjectorImpl and SearchInjectorImpl call and null-check before use.
 */
package app.di;

import deeplink.DeepLinkManager;
import app.fines.FineListFragment;
import app.garage2.GarageListFragment;
import app.garage.PayListFragment;
import payment.PayObjectApi;
import payment.PaymentRequestFactory;
import payment.AutopayApi;
import promo.api.PromoApiImpl;
import ru.talnelia.fcm.FcmHelper;
import ru.talnelia.ui.garage.view.GarageListActivity;
import ru.talnelia.ui.sbp.banks_list.SbpBanksListView;
import ru.talnelia.ui.sbp.payment_view.SbpPaymentView;
import payment2.PaymentHub;
import payment2.SbpPaymentStatusChecker;
import app.settings.NotificationsSettingsFragment;
import app.fines.store.DbManager;
import app.fines.store.FineCache;
import app.fines.store.GarageHelper;
import app.fines.store.PayHistoryHelper;
import app.sync2.PaymentSenderHolder;
import app.sync2.ServiceHolder;

/**
 * AppComponentImpl builds every binding declared here from providers set up in its constructor.
 */
public interface AppComponent {

    /**
     * The PayHistoryHelper binding: the history of payments.
     */
    PayHistoryHelper getPayHistoryHelper();

    // injectors
    @Deprecated
    void injectFineListFragment(FineListFragment instance);

    @Deprecated
    void injectPayListFragment(PayListFragment instance);

    @Deprecated
    void injectGarageListFragment(GarageListFragment instance);

    void injectGarageListActivity(GarageListActivity instance);

    @Deprecated
    void injectNotificationsSettingsFragment(NotificationsSettingsFragment instance);

    /**
     * The argument is a PaymentSenderHolder, the same type getPaymentSenderHolder returns.
     */
    void injectPaymentSenderHolder(PaymentSenderHolder instance);

    void injectSbpBanksListView(SbpBanksListView instance);

    void injectSbpPaymentView(SbpPaymentView instance);

    // providers
    PayObjectApi getPayObjectApi();

    /**
     * RequestFactoryProvider in ActivityInjectorImpl calls this on each get(), so a null here
     * makes Objects.requireNonNull throw while a history presenter is built.
     */
    PaymentRequestFactory getPaymentRequestFactory();

    /**
     * ServiceApiProvider in ActivityInjectorImpl wraps this getter for the history presenter's
     * PaymentService.
     */
    AutopayApi getServiceApi();

    /**
     * SearchInjectorImpl only null-checks this value and never stores it.
     */
    DeepLinkManager getDeepLinkManager();

    FcmHelper getFcmHelper();

    DbManager getDbManager();

    /**
     * SearchInjectorImpl passes the result to the search fragment's garageRepo field.
     */
    GarageHelper getGarageHelper();

    FineCache getFineCache();

    /**
     * PayActivity stores this in its sbpPaymentDataTransfer field.
     */
    PaymentHub getPaymentHub();

    PaymentSenderHolder getPaymentSenderHolder();

    ServiceHolder getServiceHolder();

    SbpPaymentStatusChecker getSbpPaymentStatusChecker();

    /**
     * AppComponentImpl returns a new instance on every call rather than a provider's value.
     */
    PromoApiImpl getPromoApi();
}
