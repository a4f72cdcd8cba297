/*
 * Background job that decides whether the device's FCM token must be stored and sent to the
 * backend. onHandleWork takes the token from the intent. When that token is missing or in the
 * ignored set, it asks Firebase for the current one through fetchTokenAndNotify, whose callback is
 * given this service. sendTokenIfChanged then compares the token with the stored one: a changed or
 * first token is saved and forces a subscribe, which posts autopay state and the token pair to the
 * backend; otherwise only the autopay payments for the stored token are fetched. onCreate must run
 * before any work, since it builds the three holders and refills ignoredTokens.
 */
package ru.talnelia.service;

import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import app.di.AppComponent;
import app.provider.ValueProvider;
import app.sync.LoadCallback;
import app.sync2.ClientHolder;
import app.sync2.PaymentSender;
import app.sync2.PaymentSenderHolder;
import app.sync2.ServiceHolder;
import app.transport.store.Ignorer;
import app.transport.store.JsonResultParser;
import app.transport.store.MultiCallback;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.messaging.FirebaseMessaging;

import io.reactivex.internal.functions.Functions;

import java.util.HashSet;

import promo.api.PromoCallMapper;

import ru.talnelia.api.model.TokensItem;

import analytics.AppPreferences;

import token.TokenReceivedCallback;
import token.TokenResultListener;


public class InstanceIdUpdateService extends JobIntentService {

    //values that are never taken as a new token
    public static final HashSet<String> ignoredTokens = new HashSet<>();

    /**
     * The three holders are set in onCreate from the application component and are null before it
     * runs.
     */
    public PaymentSenderHolder tokenRepository;
    public ServiceHolder subscriptionRepository;
    public ClientHolder tokenSender;

    /**
     * attempt and listener are passed to a TokenResultListener. getToken completes asynchronously,
     * so this returns before the token is known.
     */
    public static void fetchTokenAndNotify(final int attempt, final OnCompleteListener<String> listener) {
        FirebaseMessaging.getInstance()
                .getToken()
                .addOnCompleteListener(new TokenResultListener(attempt, listener));
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        final AppComponent component = (AppComponent) ((ValueProvider) getApplication()).provide();
        tokenRepository = component.getPaymentSenderHolder();
        subscriptionRepository = component.getServiceHolder();
        tokenSender = new ClientHolder(new PromoCallMapper(1, component.getPromoApi()));
        // The static set is rebuilt on each create, so it holds exactly three values, the last
        // being this app's package name.
        ignoredTokens.clear();
        ignoredTokens.add("AP");
        ignoredTokens.add("MESSENGER");
        ignoredTokens.add(getPackageName());
    }

    @Override
    public final void onHandleWork(Intent intent) {
        String newToken = intent.getStringExtra("NEW_TOKEN");
        //if just received new token - subscribe also even if token is same
        boolean mustSubscribe = intent.getBooleanExtra("MUST_SUBSCRIBE", false);
        // Completion hook that does nothing; sendTokenIfChanged still runs it at the end.
        final Runnable onCompleteListener = () -> { };
        final String oldToken = AppPreferences.getFcmToken();
        // A null token or one of the ignored placeholders is never used as-is; for example, a
        // NEW_TOKEN equal to the package name triggers a fetch from Firebase instead.
        if (newToken != null && !ignoredTokens.contains(newToken)) {
            sendTokenIfChanged(onCompleteListener, oldToken, newToken, mustSubscribe);
        } else {
            //request the current token from Firebase
            fetchTokenAndNotify(0, new TokenReceivedCallback(this, oldToken, mustSubscribe, onCompleteListener));
        }
    }

    public final void sendTokenIfChanged(Runnable onCompleteListener,
                                         String oldToken, String newToken,
                                         boolean mustSubscribe) {
        final boolean hasNew = !TextUtils.isEmpty(newToken);
        final boolean hasOld = !TextUtils.isEmpty(oldToken);
        // changed needs a stored token. With old "a" and new "b", changed is true. With old empty
        // and new "b", changed is false but add is true. With old "a" and new null, changed is
        // also true, because equals(null) is false.
        boolean changed = hasOld && !oldToken.equals(newToken);
        boolean add = (!hasOld && hasNew); //received first token
        if (changed || add) {
            //remember new as current local
            AppPreferences.internalPreferences.edit()
                    .putString("fcm_token", newToken)
                    .apply();
            //tokens are changed since last time - need subscribe
            mustSubscribe = true;
        }
        // The old token is sent only when it really differs from the new one, so unchanged or
        // first tokens reach the backend with a null old value.
        if (!changed) {
            //in case of new or any subscribe oldToken can be null
            //если не изменился - тогда остается без значения
            oldToken = null;
        }
        // The subscribe path runs when the caller forced it (for example from onNewToken) or when
        // the token changed or was first seen above.
        if (mustSubscribe) {
            //mark thas last new token was not send to server
            AppPreferences.internalPreferences.edit()
                    .putBoolean("sent_token_to_server", false)
                    .apply();
            // The autopay call is skipped only when both tokens are empty; a cleared token can
            // still be reported through oldToken.
            if (!TextUtils.isEmpty(newToken) || !TextUtils.isEmpty(oldToken)) {
                subscriptionRepository.autopayManager.sendAutopay(AppPreferences.isAutopayEnabled(), newToken, oldToken,
                        new LoadCallback(2, this), new Ignorer(6));
            }
            // Token registration needs a non-empty new token; its result is discarded and its
            // errors go to Ignorer.
            if (!TextUtils.isEmpty(newToken)) {
                tokenSender.client.load(
                        new TokensItem(newToken, oldToken, AppPreferences.deviceId),
                        Functions.emptyConsumer(),
                        new Ignorer(4));
            }
        } else {
            //token is unchanged - only sync it with the backend
            final PaymentSender sender = tokenRepository.paymentSender;
            // On this branch nothing was written to preferences above, so the token is read back
            // from AppPreferences as stored.
            sender.client.fetchAutopayPayments(AppPreferences.getFcmToken(), new MultiCallback(5, sender), new JsonResultParser(6));
        }
        // Called on every path, after whichever requests were started above.
        onCompleteListener.run();
    }
}
