/*
 * Checks that each view link resolves in the package manager to DeepLinkActivity, which always
 * finishes and either starts PayActivity with the page address in "extra_uri" or starts nothing.
 */
package ru.talnelia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.talnelia.ui.deeplink.DeepLinkActivity;
import ru.talnelia.ui.pay.PayActivity;

/** Links into the app (the manifest's VIEW filters) open the payment result pages and finish. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @After
    public void tearDown() {
        // Robolectric makes a new App for each test in one JVM, so the process-wide stores are
        // cleared here.
        Singletons.reset();
    }

    /** Opens the link as the system does; returns the page the app opened, or null. */
    private static String open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Resolving through the package manager checks the manifest's filters.
        assertEquals(DeepLinkActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);
        DeepLinkActivity activity = Robolectric.buildActivity(DeepLinkActivity.class, view).setup().get();
        // Finishing is required for every link, including one that starts nothing.
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) return null;
        assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
        // String.valueOf turns a missing extra into "null", so the comparison fails instead of
        // throwing.
        return String.valueOf(next.getParcelableExtra("extra_uri"));
    }

    @Test
    public void resultLinksOpenTheirPagesAndOthersOnlyFinish() {
        assertEquals("https://p0.service.example/result/ok.php?id=42&tax_style=no&key=&sbp=1", open("myapp://sbp-result?id=42&result=ok"));
        assertEquals("https://p0.service.example/result/error.php?id=42&tax_style=no&key=&sbp=1", open("myapp://sbp-result?id=42&result=error"));
        // An unknown result value starts no page, so open returns null.
        assertNull(open("myapp://sbp-result?id=42&result=maybe"));
        assertEquals("https://p0.service.example/result/ok.php?id=7", open("http://p0.service.example/result/ok.php?id=7"));
    }
}
