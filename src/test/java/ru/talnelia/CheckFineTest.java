package ru.talnelia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.cache.CheckFineLauncher;
import app.fines.store.GarageHelper;
import ru.talnelia.db.table.GarageObject;

/** The background fine check of the saved cars (CheckFineService), started by the broadcast and after a payment. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Jobs.class)
public class CheckFineTest {

    @Before
    public void setUp() throws Exception {
        Server.start();
    }

    @After
    public void tearDown() {
        Singletons.reset();
    }

    /** Runs the enqueued check and waits for the server's answer to be stored. */
    private static GarageObject check(GarageObject car, long checkedBefore) throws Exception {
        assertEquals(1, Jobs.run());
        return FineSearchTest.waitFor(() -> {
            GarageObject stored = GarageHelper.instance.findOrCreate(GarageHelper.toMap(car));
            return stored.getLastRequestTime() > checkedBefore ? stored : null;
        });
    }

    private static long searches() {
        return Server.log.stream().filter(l -> l.contains("fines_q.php") && l.contains("sts=7700123456&") && l.contains("&b=1")).count();
    }

    @Test
    public void aChangeOfTheSavedCarsFinesIsNotifiedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GarageObject car = PushTest.car();
        // the answer of an earlier check: one fine since paid, the other still there
        car.setLastRequest("{\"error\":0,\"count\":2,\"fines\":[{\"billId\":\"18810177230101000011\",\"sum\":\"500\"},"
                + "{\"billId\":\"18810177230101000099\",\"sum\":\"700\"}]}");
        car = GarageHelper.instance.save(car);
        long searched = searches();

        app.sendBroadcast(new Intent("ru.talnelia.action.START_CHECK_FINE_SERVICE").setPackage(app.getPackageName()));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        GarageObject checked = check(car, 0);
        assertTrue(checked.getLastRequest().contains("18810177230101000022"));
        assertEquals(searched + 1, searches());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = FineSearchTest.waitFor(() -> finesNotification(manager));
        assertEquals("1 1 2", text(shown, R.id.tv_count_new_fines) + " " + text(shown, R.id.tv_count_payed_fines) + " " + text(shown, R.id.tv_count_total_fines));
        manager.cancelAll();

        CheckFineLauncher.startFineCheck(app, null, true); // as after a payment: the time is ignored
        check(car, checked.getLastRequestTime());
        assertEquals(searched + 2, searches());
        assertNull(finesNotification(manager));

        app.sendBroadcast(new Intent("ru.talnelia.action.START_CHECK_FINE_SERVICE").setPackage(app.getPackageName()));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1, Jobs.run()); // checked less than 6 hours ago: skipped
        for (int i = 0; i < 40; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(searched + 2, searches());
    }

    /** The "new fines" notification (it opens the fines list; a discount reminder opens the payment). */
    private static Notification finesNotification(NotificationManager manager) {
        return shadowOf(manager).getAllNotifications().stream().filter(n -> shadowOf(n.contentIntent).getSavedIntent()
                .getComponent().getClassName().endsWith("FinesListActivity")).findFirst().orElse(null);
    }

    private static String text(Notification n, int id) {
        return ((TextView) n.contentView.apply(RuntimeEnvironment.getApplication(), null).findViewById(id)).getText().toString();
    }
}
