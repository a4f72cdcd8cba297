/*
 * Drives the app's Firebase messaging service directly under Robolectric. Each test builds a data
 * map and passes it to onMessageReceived or onNewToken. It waits for the service's coroutine work
 * to end, then checks the notifications held by the shadow NotificationManager, the work recorded
 * in Jobs.work, or the lines the backend process wrote to Server.log. setUp starts the backend
 * before the service is created. tearDown clears the process-wide stores through Singletons.reset
 * so the next test's App can create them again.
 */
package ru.talnelia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.Job;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import analytics.AppPreferences;
import app.fines.store.GarageHelper;
import app.fines.store.PayHistoryHelper;
import ru.talnelia.db.table.GarageObject;
import ru.talnelia.service.FinesFirebaseMessagingService;
import ru.talnelia.ui.fine.view.FineDetailActivity;

/** Push messages and the push token, handed to the app's messaging service as Firebase does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Jobs.class)
public class PushTest {

    /**
     * Written as comma-separated key=value pairs in the form push splits, so tests can join it
     * with further pairs and every push about the car carries the same document, number and
     * region.
     */
    private static final String CAR = "docType=0,docNumber=7700123456,carNumber=А123ВС,carRegion=77";
    private FinesFirebaseMessagingService messaging;
    private NotificationManager manager;

    @Before
    public void setUp() throws Exception {
        Server.start();
        // Building through Robolectric runs the service's onCreate, so its handler and coroutine
        // scope exist before the first push.
        messaging = Robolectric.buildService(FinesFirebaseMessagingService.class).create().get();
        manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        // Without this the next test's App would meet the stores this test created and could not
        // make its own.
        Singletons.reset();
    }

    /** Hands the push to the service and waits until its handling has ended. */
    private void push(String data) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : data.split(",")) map.put(pair.split("=", 2)[0], pair.split("=", 2)[1]);
        messaging.onMessageReceived(new RemoteMessage.Builder("test@fcm.googleapis.com").setData(map).build());
        // The handling runs as children launched in the handler's scope, so the scope's Job having
        // no children left means every launched step has completed; idling the main looper
        // afterwards runs whatever the handling posted to the main thread.
        Job job = (Job) messaging.handler.scope.getCoroutineContext().get(Job.Key);
        FineSearchTest.waitFor(() -> SequencesKt.none(job.getChildren()));
        ShadowLooper.idleMainLooper();
    }

    /** The seeded car, as the garage stores it. */
    static GarageObject car() {
        // Its sts matches CAR's docNumber and its reg matches carRegion, which lets a push about
        // CAR find this object once it is saved.
        Map<String, Object> car = new HashMap<>();
        car.put("num", "A123BC");
        car.put("reg", "77");
        car.put("sts", "7700123456");
        return GarageHelper.buildGarageObject("car", car);
    }

    private List<Notification> posted() {
        // Returns everything the shadow manager holds, so the count grows with each push within
        // one test.
        return shadowOf(manager).getAllNotifications();
    }

    private static String opens(Notification n) {
        // The shadow of the PendingIntent keeps the Intent it wraps, and its component's short
        // name, relative to the package and so starting with ".", names the screen a tap opens.
        return shadowOf(n.contentIntent).getSavedIntent().getComponent().getShortClassName();
    }

    @Test
    public void eachPushTypePostsItsNotificationAndAnUnknownTypeNothing() throws Exception {
        AppPreferences.INSTANCE.setAutopayEnabled(true);
        // Type 9 is the unknown type here: it must post nothing, which keeps the later count at
        // exactly six.
        push("pushType=9," + CAR + ",finesNew=1");
        assertEquals(0, posted().size());

        push("pushType=0," + CAR + ",finesCount=2,finesNew=1");
        push("pushType=1," + CAR + ",days=3,billNumber=18810177230101000011,billDate=01.12.2026,discountSum=250,until=21.12.2026,sum=500");
        push("pushType=2,postNumber=18810177230101000022,postDate=15.10.2026,sum=1500,id=p1,key=k1,payDate=17.12.2026");
        push("pushType=3," + CAR + ",billNumber=18810177230101000011,sum=500,discountSum=250,"
                + "dataUrl=https://service.example/api/fine.php?billId=18810177230101000011");
        push("pushType=7,title=Новости,message=Проверьте штрафы");
        push("pushType=7,title=ОСАГО,message=Продлите полис,openMenu=osago");
        assertEquals(6, posted().size());
        // The TreeSet sorts and removes duplicates, so six names in the expected string mean each
        // of the six pushes, the two type-7 ones included, opens a different screen.
        java.util.Set<String> screens = new java.util.TreeSet<>();
        for (Notification n : posted()) screens.add(opens(n));
        assertEquals("[.ui.fine.search.SearchActivity, .ui.fine.view.FineDetailActivity, .ui.fine.view.FinesListActivity, "
                + ".ui.history.HistoryActivity, .ui.pay.PayActivity, .ui.web.WebViewActivity]", screens.toString());
        // The type-2 push is also recorded in the pay history, found there by its postNumber.
        assertTrue(PayHistoryHelper.instance.getItems().toString().contains("18810177230101000022"));

        push("pushType=5,approveKey=key5");
        // Type 5 posts no notification; its effect is the last work enqueued, an Intent for
        // PromoService with approveKey passed under the "text" extra.
        assertEquals("ru.talnelia.service.PromoService", Jobs.work.get(Jobs.work.size() - 1).getComponent().getClassName());
        assertEquals("key5", Jobs.work.get(Jobs.work.size() - 1).getStringExtra("text"));
    }

    @Test
    public void anAutopayErrorOpensTheFineLoadedFromItsAddress() throws Exception {
        AppPreferences.INSTANCE.setAutopayEnabled(true);
        push("pushType=3," + CAR + ",billNumber=18810177230101000011,sum=500,"
                + "dataUrl=https://service.example/api/fine.php?billId=18810177230101000011");
        Intent tapped = shadowOf(posted().get(0).contentIntent).getSavedIntent();
        // The Intent the tapped notification would send is used to launch the screen, which loads
        // the fine from the dataUrl through the backend; the wait ends once the rendered text
        // shows the issuer.
        FineDetailActivity detail = Robolectric.buildActivity(FineDetailActivity.class, tapped).setup().get();
        FineSearchTest.waitFor(() -> FineSearchTest.screen(detail.getWindow().getDecorView()).contains("ЦАФАП ГИБДД"));
        // The screen shows the bill number with spaces, which are stripped before it is compared.
        assertEquals("18810177230101000011", ((TextView) detail.findViewById(R.id.bill_id)).getText().toString().replace(" ", ""));
    }

    @Test
    public void aGarageMessageIsShownOnlyForAStoredObject() throws Exception {
        push("pushType=6," + CAR + ",title=Новый штраф,message=Проверьте");
        // With nothing in the garage, a type-6 push about the car is dropped.
        assertEquals(0, posted().size());
        GarageHelper.instance.save(car());
        push("pushType=6," + CAR + ",title=Новый штраф,message=Проверьте");
        assertEquals(".ui.fine.view.FinesListActivity", opens(posted().get(0)));
        assertEquals("Новый штраф", posted().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void notificationsFollowTheSettings() throws Exception {
        // commit writes synchronously, so the setting is stored before the push reads it.
        AppPreferences.preferences.edit().putBoolean("notifications_new_event", false).commit();
        push("pushType=0," + CAR + ",finesCount=2,finesNew=1");
        assertEquals(0, posted().size());

        AppPreferences.preferences.edit().putBoolean("notifications_new_event", true).putBoolean("notifications_new_event_vibrate", false)
                .putBoolean("notifications_new_event_light", true).putString("notifications_new_event_ringtone", "content://media/sound/7").commit();
        push("pushType=0," + CAR + ",finesCount=2,finesNew=1");
        // The settings are carried into the notification's channel: vibration off, lights on and
        // the chosen ringtone as its sound.
        NotificationChannel channel = manager.getNotificationChannel(posted().get(0).getChannelId());
        assertFalse(channel.shouldVibrate());
        assertTrue(channel.shouldShowLights());
        assertEquals("content://media/sound/7", String.valueOf(channel.getSound()));
    }

    @Test
    public void aNewTokenIsStoredAndSentWithTheGarage() throws Exception {
        GarageHelper.instance.save(car());
        messaging.onNewToken("token-1");
        // The token handling is queued as work through Jobs, and running the queue must report
        // exactly one item.
        assertEquals(1, Jobs.run());
        FineSearchTest.waitFor(() -> AppPreferences.internalPreferences.getBoolean("sent_token_to_server", false));
        assertEquals("token-1", AppPreferences.getFcmToken());
        // The two spaces hold an empty old token, this being the first token the test stores.
        assertTrue(Server.log.contains("token token-1 oldToken  autopayState 0"));
        // The garage is sent under the device id, and the line must contain the saved car's sts.
        assertTrue(Server.log.stream().anyMatch(l -> l.startsWith("garage " + AppPreferences.deviceId) && l.contains("7700123456")));
        // Once the token has gone out, a request for the promo code follows.
        FineSearchTest.waitFor(() -> Server.log.stream().anyMatch(l -> l.contains("androidGetPromoCode.php")));
    }
}
