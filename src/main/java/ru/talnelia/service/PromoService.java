/*
 * Job service that runs one of three promo requests, chosen by the intent's type extra:
 * registering the stored FCM token, loading the promo chance for it, or sending a text.
 * createIntent builds the intent, and onCreate wires the three senders to the promo API, so
 * onCreate must run before onHandleWork.
 */
package ru.talnelia.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import app.backend.CallbackDispatcher;
import app.backend.ReportConverter;
import app.device.DeviceIds;
import app.di.AppComponent;
import app.di.DependencyHolder;
import app.network.ApiRequestFactory;
import app.provider.ValueProvider;
import app.sync.TaskCallback;
import app.transport.store.Ignorer;

import callbacks.ErrorCallback;

import format.PlateFormatter;

import promo.api.PromoCallMapper;
import promo.api.PromoRequestMapper;

import ru.talnelia.api.model.TokensItem;

import analytics.AppPreferences;

public class PromoService extends JobIntentService {

    public PromoCallMapper chanceLoader;
    public PromoRequestMapper tokenPromoSender;
    public ApiRequestFactory textPromoSender;

    public static final int TYPE_DEFAULT = 0;

    //type 0 - token, 1 - chance, 2 - text
    public static Intent createIntent(Context context, String text, boolean isChance) {
        Intent intent = new Intent(context, PromoService.class);
        // Non-empty text takes precedence over isChance. createIntent(ctx, "hi", true) yields type
        // 2, while createIntent(ctx, null, true) yields type 1.
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra("type", 2);
            intent.putExtra("text", text);
        } else {
            intent.putExtra("type", isChance ? 1 : 0);
        }
        return intent;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        final AppComponent appComponent = (AppComponent) ((ValueProvider) getApplication()).provide();
        final AppComponent component =
                new DependencyHolder(new PlateFormatter(), appComponent).component;
        chanceLoader = new PromoCallMapper(0, component.getPromoApi());
        tokenPromoSender = new PromoRequestMapper(component.getPromoApi(), 0);
        textPromoSender = new ApiRequestFactory(1, component.getPromoApi());
    }

    @Override
    public final void onHandleWork(Intent intent) {
        // A missing type falls back to 0, the token request; values other than 0, 1 and 2 do
        // nothing.
        final int type = intent.getIntExtra("type", TYPE_DEFAULT);
        switch (type) {
            case TYPE_DEFAULT:
                // Both token-based requests are skipped silently while no FCM token is stored.
                if (!TextUtils.isEmpty(AppPreferences.getFcmToken())) {
                    tokenPromoSender.send(new TokensItem(AppPreferences.getFcmToken(), null, DeviceIds.deviceFingerprint(getApplicationContext())),
                            new CallbackDispatcher(4, this), new ReportConverter(12));
                }
                return;
            case 1:
                if (!TextUtils.isEmpty(AppPreferences.getFcmToken())) {
                    chanceLoader.load(AppPreferences.getFcmToken(), new TaskCallback(6, this), new ErrorCallback(6));
                }
                return;
            case 2:
                // The text is read without a check, so a type 2 intent without text passes null on
                // to the sender.
                final String text = intent.getStringExtra("text");
                textPromoSender.send(text, new Ignorer(7), new ErrorCallback(6));
                return;
        }
    }
}
