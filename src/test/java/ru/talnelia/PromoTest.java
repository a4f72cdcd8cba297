/*
 * Tests the promo flow through the app's real screens: start() stores a push token and launches
 * SearchActivity, which asks the server for the promo chance, and returns whatever screen that
 * opened; screen() builds PromoActivity from such an intent and finds the fragment of the wanted
 * type. waitFor and idle advance the main looper and run the work queued through the Jobs shadow,
 * step by step, so background requests and their UI effects happen. Server.log records each
 * request, and tearDown resets RxJavaPlugins and singleton state so hooks and stored answers don't
 * cross tests.
 */
package ru.talnelia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import analytics.AppPreferences;
import io.reactivex.Single;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import promo.ui.EnterPromoCodeFragment;
import promo.ui.FullPromoFragment;
import promo.ui.SimplePromoFragment;
import promo.ui.WinnerPromoFragment;
import ru.talnelia.service.PromoService;
import ru.talnelia.ui.fine.search.SearchActivity;
import ru.talnelia.ui.promo.PromoActivity;

/** The promo against the stand-in server's seed "promos" and "promoCodes" (stubs/server/seed.json). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Jobs.class)
public class PromoTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /** The search screen of the last start. */
    private SearchActivity search;

    @Before
    public void setUp() throws Exception {
        Server.start();
    }

    @After
    public void tearDown() {
        // Undoes the scheduler, assembly and error handlers that some tests install.
        RxJavaPlugins.reset();
        Singletons.reset();
    }

    /** Runs the main looper and the enqueued jobs until the value is there. */
    static <T> T waitFor(Supplier<T> value) throws Exception {
        // At most 300 rounds of 100 ms looper time plus a 20 ms real sleep, so a value that never
        // comes fails after about 30 s of looper time.
        for (int i = 0; i < 300; i++) {
            T v = value.get();
            // Null and Boolean.FALSE both mean not ready, so a boolean condition can be polled;
            // any other value, such as 0, is returned at once.
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Service work queued through JobIntentService runs only here, on a worker thread with
            // the looper kept going.
            Jobs.run();
            // Gives background threads, such as network calls, real time to progress.
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Lets the app work on for a while. */
    static void idle() throws Exception {
        // Ten rounds: one second of looper time, with queued jobs run each round.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Jobs.run();
            Thread.sleep(20);
        }
    }

    /** The server's answers to this promo request, from the log line it prints for each. */
    private static long answers(String name) {
        // The name may include the request body, as in the approval test, to count only answers to
        // that exact request.
        return Server.log.stream().filter(line -> line.startsWith("promo " + name)).count();
    }

    /** The app's start with this push token stored; returns the screen it opened on its own, if any. */
    private Intent start(String token) throws Exception {
        // commit writes synchronously, so the token is stored before the activity reads it.
        app.getSharedPreferences("internal", 0).edit().putString("fcm_token", token).commit();
        search = Robolectric.buildActivity(SearchActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        AppPreferences.internalPreferences.edit().remove("promo_chance").commit(); // the drawer has read it; the check, not run yet, stores it anew
        // With no token no answer is expected, so waiting for one would time out; a fixed idle is
        // used instead.
        if (token.isEmpty()) idle();
        else waitFor(AppPreferences::getPromoChance); // the answer is stored, then the screen opens or not
        // Null when the start opened no screen.
        return shadowOf(search).getNextStartedActivity();
    }

    private static <T extends Fragment> T screen(Intent intent, Class<T> type) {
        PromoActivity promo = Robolectric.buildActivity(PromoActivity.class, intent).setup().get();
        // Lets fragment transactions posted during setup complete before the fragments are listed.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : promo.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(Fragment promoScreen) {
        return ((TextView) promoScreen.requireView().findViewById(R.id.fragment_promo_text)).getText().toString();
    }

    /** Taps the link of the promo text that has this address. */
    private static void tap(Fragment promoScreen, String address) {
        TextView view = promoScreen.requireView().findViewById(R.id.fragment_promo_text);
        Spanned text = (Spanned) view.getText();
        for (android.text.style.URLSpan link : text.getSpans(0, text.length(), android.text.style.URLSpan.class)) {
            // Matched by prefix because link addresses carry the code after the path.
            if (link.getURL().startsWith(address)) {
                ((ClickableSpan) link).onClick(view);
                // Runs what the click posted, such as toasts and fragment transactions, before the
                // caller checks.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no link " + address + " in " + text);
    }

    @Test
    public void startWithAnActivePromoOpensTheFullPromoScreenOnce() throws Exception {
        assertNull("no push token, no request", start(""));

        Intent opened = start("t1");
        assertEquals(PromoActivity.class.getName(), opened.getComponent().getClassName());
        // Both extras default to true here, so the asserts show the extras were set to false.
        assertFalse(opened.getBooleanExtra("fromMenu", true));
        assertFalse(opened.getBooleanExtra("win", true));
        assertEquals("TAL1001", AppPreferences.getPromoChance().getCode());
        FullPromoFragment full = screen(opened, FullPromoFragment.class);
        assertTrue(text(full), text(full).startsWith("Ваш шанс на выигрыш: 5%. Ваш код: TAL1001"));
        // This flag is what keeps the full screen from opening on the next start.
        assertTrue(AppPreferences.preferences.getBoolean("x_promo_chance_shown", false));

        assertNull("shown once", start("t1"));

        // Clearing the flag leaves the inactive promo as the only reason nothing opens for t3.
        AppPreferences.preferences.edit().putBoolean("x_promo_chance_shown", false).commit();
        assertNull("an inactive promo opens nothing", start("t3"));
        assertEquals("0", AppPreferences.getPromoChance().getPromoActive());
    }

    @Test
    public void drawerItemShowsWhileThePromoIsActiveAndOpensTheSimpleOrWinnerScreen() throws Exception {
        start("t3");
        // The drawer reads the stored chance before the check stores a new one, so it reflects the
        // previous start's answer; hence each token is started twice.
        start("t3");
        Menu menu = ((NavigationView) search.findViewById(R.id.nav_view)).getMenu();
        assertFalse("inactive", menu.findItem(R.id.nav_promo).isVisible());

        screen(start("t1"), FullPromoFragment.class);
        start("t1");
        menu = ((NavigationView) search.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.nav_promo).isVisible());
        search.onNavigationItemSelected(menu.findItem(R.id.nav_promo));
        // A local copy fixes the activity whose started intents are read, for use in the lambdas.
        SearchActivity from = search;
        Intent opened = waitFor(() -> shadowOf(from).getNextStartedActivity());
        assertTrue(opened.getBooleanExtra("fromMenu", false));
        assertFalse(opened.getBooleanExtra("win", true));
        SimplePromoFragment simple = screen(opened, SimplePromoFragment.class);
        assertTrue(text(simple), text(simple).contains("Промокод: TAL1001") && text(simple).contains("https://service.example/promo"));

        // A new token changes the server's answer to a winning one on the next request from the
        // menu.
        app.getSharedPreferences("internal", 0).edit().putString("fcm_token", "t2").commit();
        search.onNavigationItemSelected(menu.findItem(R.id.nav_promo));
        opened = waitFor(() -> shadowOf(from).getNextStartedActivity());
        assertTrue(opened.getBooleanExtra("win", false));
        assertEquals("WIN7731", AppPreferences.getPromoChance().getWinnerCode());
        WinnerPromoFragment winner = screen(opened, WinnerPromoFragment.class);
        assertTrue(text(winner), text(winner).startsWith("Ваш выигрышный код: WIN7731"));
    }

    @Test
    public void promoLinksCopyTheCodeOrShareItFromTheTextAndFromOutside() throws Exception {
        FullPromoFragment full = screen(start("t1"), FullPromoFragment.class);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

        tap(full, "myapp://promo.example/copy/");
        assertEquals("TAL1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copied), ShadowToast.getTextOfLatestToast());

        tap(full, "myapp://promo.example/share/");
        app.share.ui.ShareFragment share = null;
        for (Fragment f : full.requireActivity().getSupportFragmentManager().getFragments()) {
            if (f instanceof app.share.ui.ShareFragment) share = (app.share.ui.ShareFragment) f;
        }
        // If no ShareFragment was added, share stays null and this line fails the test.
        assertEquals(String.format(app.getString(R.string.share_text), "TAL1001"), share.requireArguments().getString("share_text"));

        // A link from another app with a code in its query; resolving it proves the manifest
        // routes it to PromoActivity, which copies that code.
        Intent outside = new Intent(Intent.ACTION_VIEW, Uri.parse("myapp://promo.example/copy/?text=FRIEND27"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        outside.setComponent(app.getPackageManager().resolveActivity(outside, 0).activityInfo.getComponentName());
        assertEquals(PromoActivity.class.getName(), outside.getComponent().getClassName());
        Robolectric.buildActivity(PromoActivity.class, outside).setup();
        assertEquals("FRIEND27", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void enteredCodeIsReportedWithItsKeyAndTheServerAcceptsOnlyAKnownCode() throws Exception {
        FullPromoFragment full = screen(start("t1"), FullPromoFragment.class);
        // Tag "a" is the code dialog that the full promo screen shows over itself.
        EnterPromoCodeFragment dialog = (EnterPromoCodeFragment) full.requireActivity().getSupportFragmentManager().findFragmentByTag("a");
        assertFalse("OK needs a code", dialog.okButton.isEnabled());

        dialog.codeField.setText("NOPE1");
        assertTrue(dialog.okButton.isEnabled());
        dialog.okButton.performClick();
        // The field stays disabled until the server answers.
        assertFalse(dialog.codeField.isEnabled());
        waitFor(() -> answers("reportInstall.php") > 0 && dialog.codeField.isEnabled());
        assertTrue(dialog.okButton.isEnabled());
        assertTrue("the dialog stays", dialog.getDialog().isShowing());
        // An unknown code is refused and the dialog stays open for another try.
        assertTrue(Server.log.toString(), Server.log.stream().anyMatch(l -> l.contains("\"promoCode\":\"NOPE1\"") && l.contains("unknown code")));

        dialog.codeField.setText("TAL2002");
        dialog.okButton.performClick();
        waitFor(() -> dialog.getDialog() == null || !dialog.getDialog().isShowing());
        assertTrue("the key matched", Server.log.stream().anyMatch(l -> l.contains("\"promoCode\":\"TAL2002\"") && l.contains("accepted")));
        // After the code is accepted, x_promo_shown is stored as an empty string rather than left
        // unset.
        assertEquals("", AppPreferences.internalPreferences.getString("x_promo_shown", null));
    }

    @Test
    public void aStalledNetworkGivesTheCodeDialogItsErrorText() throws Exception {
        FullPromoFragment full = screen(start("t1"), FullPromoFragment.class);
        EnterPromoCodeFragment dialog = (EnterPromoCodeFragment) full.requireActivity().getSupportFragmentManager().findFragmentByTag("a");
        TestScheduler clock = new TestScheduler();
        // Timeouts scheduled on the computation scheduler fire only when this clock is advanced.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Every SingleFromCallable assembled from here on becomes a single that never answers, so
        // the request hangs until its timeout.
        RxJavaPlugins.setOnSingleAssembly(single -> single instanceof SingleFromCallable ? Single.never() : single); // no answer comes

        dialog.codeField.setText("TAL2002");
        dialog.okButton.performClick();
        waitFor(() -> {
            clock.advanceTimeBy(180, TimeUnit.SECONDS); // once the request runs, its 180 s pass
            return dialog.codeField.isEnabled();
        });
        // The timeout's text is what the dialog shows as the error.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("180 seconds"));
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void approvalFromAPushSendsItsKey() throws Exception {
        // Errors Rx cannot deliver go to this list instead of being thrown; the list is
        // thread-safe because they can come from worker threads.
        List<Throwable> undelivered = new java.util.concurrent.CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(undelivered::add);
        // The Jobs shadow records this work; waitFor runs it through PromoService.
        JobIntentService.enqueueWork(app, PromoService.class, 2, PromoService.createIntent(app, "key5", false));
        waitFor(() -> answers("approveInstall.php {\"approveKey\":\"key5\"}") > 0);
        // Leaves time for the answer to be handled after it is logged, before undelivered errors
        // are checked.
        idle();
        assertEquals("the answer is handled", List.of(), undelivered);
    }
}
