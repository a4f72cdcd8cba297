/*
 * Firebase messaging service that hands each non-empty data payload to a HandleMessageTask
 * together with an FcmHelper and the application. On a new token it marks the token as not sent
 * and clears the cached paygate state, then queues InstanceIdUpdateService to register the token.
 * onCreate must run first, since it resolves the helper from the application's component; the
 * application must implement ValueProvider or the cast fails.
 */
package ru.talnelia.service;

import android.app.Application;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import app.di.AppComponent;
import app.di.ComponentHolder;
import app.provider.ValueProvider;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import messages.HandleMessageTask;

import payment2.PaymentManager;

import ru.talnelia.fcm.FcmHelper;

import analytics.AppPreferences;

public class FinesFirebaseMessagingService extends FirebaseMessagingService {

    public FcmHelper handler;

    @Override
    public final void onCreate() {
        super.onCreate();

        final ValueProvider provider = (ValueProvider) getApplication();
        // Resolved only when the field is still null, so a helper already assigned to this public
        // field is kept.
        if (handler==null) {
            final AppComponent component = (AppComponent) provider.provide();
            handler = new ComponentHolder(component).component.getFcmHelper();
        }
    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages with an empty data map start no task; only the notification part is then read.
        if (remoteMessage.getData().size() > 0) {
            final FcmHelper handler = this.handler;
            final Application application = getApplication();
            final Map<String, String> data = remoteMessage.getData();
            //process the data payload in the handler's coroutine scope
            new HandleMessageTask(data, handler, application).launch();
        }
        //inject notification from payload if it was not identified
        remoteMessage.getNotification();
    }

    @Override
    public final void onNewToken(String token) {
        // Clears the sent flag so the new token counts as not yet delivered to the server.
        AppPreferences.internalPreferences.edit()
                .putBoolean("sent_token_to_server", false)
                .apply();
        // Clears the cached paygate state on every token change.
        PaymentManager.cachedPaygateState = null;
        Intent service = new Intent(this, InstanceIdUpdateService.class);
        service.putExtra("NEW_TOKEN", token);
        service.putExtra("MUST_SUBSCRIBE", true);
        // Job id 1. MUST_SUBSCRIBE true makes sendTokenIfChanged subscribe even when this token
        // equals the stored one.
        JobIntentService.enqueueWork(this, InstanceIdUpdateService.class, 1, service);
    }
}
