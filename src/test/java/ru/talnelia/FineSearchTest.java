/*
 * Drives the fine search screens under Robolectric against the server that Server.start launches:
 * form entry in SearchActivity, the list in FinesListActivity, the detail in FineDetailActivity,
 * removal by swipe, and a QR scan. Helpers build each activity and type into fields as a keyboard
 * would. They also flatten a view tree's visible text and pump the main looper until asynchronous
 * answers arrive. Started activities are only recorded by Robolectric, so each test takes the
 * recorded intent and builds the next screen itself.
 */
package ru.talnelia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.fines.FineAdapter;
import app.fines.FineListFragment;
import app.fines.SwipeCallback;
import app.fines.store.GarageHelper;
import app.fines2.FineApi;
import app.search.SearchFragment;
import app.search.SearchItemFragment;
import com.google.firebase.ml.md.kotlin.LiveBarcodeScanningActivity;
import ru.talnelia.ui.fine.search.SearchActivity;
import ru.talnelia.ui.fine.view.FineDetailActivity;
import ru.talnelia.ui.fine.view.FinesListActivity;

/** The fine search against the stand-in server's seed (stubs/server/seed.json). */
@RunWith(RobolectricTestRunner.class)
public class FineSearchTest {

    @Before
    public void setUp() throws Exception {
        // Only the first call in the JVM launches the server process; later calls return at once.
        Server.start();
    }

    @After
    public void tearDown() {
        Singletons.reset();
    }

    /** Runs the main looper (its clock included, for the 10 s polls) until the value is there. */
    static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        // 600 rounds of 500 ms looper time allow up to 300 s of the app's clock. The 20 ms sleep
        // lets the network threads answer in real time, about 12 s of wall time in all.
        for (int i = 0; i < 600; i++) {
            T v = value.get();
            // Both null and Boolean.FALSE mean "not yet", so a Supplier<Boolean> works as a
            // condition, and waitFor then returns TRUE.
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    static String screen(View v) {
        // A hidden view drops its whole subtree. Each visible TextView adds its text and a '|',
        // depth first, so assertions can search the result for amounts.
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(screen(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** Types as the app's keyboard does: one character at the cursor at a time. */
    static void type(EditText field, String text) {
        // Each insert at the selection end fires the field's TextWatchers once per character, as
        // on a device. The idle afterwards runs what they posted.
        for (char c : text.toCharArray()) field.getText().insert(field.getSelectionEnd(), String.valueOf(c));
        ShadowLooper.idleMainLooper();
    }

    static SearchActivity search(Intent intent) {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Lets work posted during setup finish before form() looks up the fragment.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static SearchItemFragment form(SearchActivity activity) {
        // The fragment tagged "a" holds the form pages. Right after a tab change, the pager's
        // current item can still be the old page.
        SearchFragment search = (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag("a");
        return search.pageAt(search.viewPager.getCurrentItem());
    }

    static FinesListActivity list(Intent intent) throws InterruptedException {
        FinesListActivity activity = Robolectric.buildActivity(FinesListActivity.class, intent).setup().get();
        // The adapter stays null until the first answer arrives, so a returned list already holds
        // its result.
        waitFor(() -> fragment(activity).getAdapter());
        return activity;
    }

    static FineListFragment fragment(FinesListActivity activity) {
        return (FineListFragment) activity.getSupportFragmentManager().findFragmentByTag("h");
    }

    static Intent listOf(String type, String... fields) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        // Fields are key/value pairs: ("car", "reg", "77") gives {type=car, reg=77}. An odd count
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) params.put(fields[i], fields[i + 1]);
        // The HashMap goes in as a Serializable extra under "extra_m", the key the search form's
        // intent also uses.
        return new Intent(RuntimeEnvironment.getApplication(), FinesListActivity.class).putExtra("extra_m", params);
    }

    static FinesListActivity searchSeededCar() throws InterruptedException {
        // These are the values the form test types in, and the tests expect two fines for them.
        return list(listOf("car", "num", "А123ВС", "reg", "77", "sts", "7700123456"));
    }

    @Test
    public void carSearchFromTheFormListsItsFinesAndKeepsTheResult() throws Exception {
        SearchActivity activity = search(new Intent());
        SearchItemFragment form = form(activity);
        type(form.carNumber1Field, "А");
        type(form.carNumber2Field, "123");
        type(form.carNumber3Field, "ВС");
        type(form.carRegionField, "77");
        type(form.documentField, "7700123456");
        // The click only records the start of FinesListActivity, which list(started) then builds.
        activity.findViewById(R.id.btn_search).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinesListActivity.class.getName(), started.getComponent().getClassName());
        FinesListActivity list = list(started);
        assertEquals(2, fragment(list).getAdapter().getItemCount());
        String shown = screen(list.getWindow().getDecorView());
        // The two fines' 250 and 1 500 and their sum 1 750 must all be on the screen.
        assertTrue(shown, shown.contains("250 ₽") && shown.contains("1 500 ₽") && shown.contains("1 750"));
        // Waits until the selected object's last request mentions this fine number, which shows
        // the result was kept with it.
        waitFor(() -> String.valueOf(fragment(list).getSelectedObject().getLastRequest()).contains("18810177230101000022"));
    }

    @Test
    public void formWithoutStsIsRefused() {
        SearchActivity activity = search(new Intent());
        SearchItemFragment form = form(activity);
        type(form.carNumber1Field, "А");
        type(form.carNumber2Field, "123");
        type(form.carNumber3Field, "ВС");
        type(form.carRegionField, "77");
        View button = activity.findViewById(R.id.btn_search);
        // performClick calls the listener even on a disabled view, so this checks that the
        // listener refuses on its own.
        assertFalse(button.isEnabled());
        button.performClick();
        assertEquals(activity.getString(R.string.error_validation), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void licenceSearchFromTheDriverTab() throws Exception {
        SearchActivity activity = search(new Intent());
        SearchFragment search = (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag("a");
        // Tab 1 switches the pager asynchronously, so the wait lasts until the current page's
        // garageType is "driver".
        search.tabLayout.getTabAt(1).select();
        SearchItemFragment form = waitFor(() -> "driver".equals(form(activity).garageType) ? form(activity) : null);
        type(form.documentField, "7712345678");
        activity.findViewById(R.id.btn_search).performClick();

        FinesListActivity list = list(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, fragment(list).getAdapter().getItemCount());
        assertTrue(screen(list.getWindow().getDecorView()).contains("400 ₽"));
    }

    @Test
    public void newSearchIntentReplacesTheList() throws Exception {
        // The controller is kept so that a second intent can be delivered to the same running
        // activity.
        ActivityController<FinesListActivity> controller = Robolectric.buildActivity(FinesListActivity.class,
                listOf("taxi", "num", "АВ123", "reg", "99", "sts", "9900111222")).setup();
        waitFor(() -> fragment(controller.get()).getAdapter());
        // Delivers the driver search through onNewIntent, as a repeated start of the running list
        // would.
        controller.newIntent(listOf("driver", "vu", "7712345678"));
        // The count must become 1, the driver result, not the taxi search's earlier answer.
        waitFor(() -> fragment(controller.get()).getAdapter() != null && fragment(controller.get()).getAdapter().getItemCount() == 1);
        controller.get().onBackPressed();
        assertTrue("Back leaves the list, it does not empty it", controller.get().isFinishing());
    }

    @Test
    public void aListLeftWhileItLoadsDropsItsAnswer() throws Exception {
        FinesListActivity list = Robolectric.buildActivity(FinesListActivity.class,
                listOf("car", "num", "А123ВС", "reg", "77", "sts", "7700123456")).setup().get();
        FineListFragment fragment = fragment(list);
        // The answer arrives while the fragment is detached; the wait lasts until FineApi has no
        // request pending.
        list.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        waitFor(() -> FineApi.getInstance().getPending().isEmpty());
        list.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        // After reattaching, the fragment still ends up with the two fines.
        assertEquals(2, waitFor(fragment::getAdapter).getItemCount());
    }

    @Test
    public void uinAndDecreeSearchesFindTheirFines() throws Exception {
        assertEquals(1, fragment(list(listOf("uin", "uin", "18209965230456789012"))).getAdapter().getItemCount());
        // Server.log holds the server's output lines. The uin search must have reached taxes_q.php
        // with that number.
        assertTrue(Server.log.stream().anyMatch(l -> l.contains("taxes_q.php") && l.contains("18209965230456789012")));
        assertEquals(1, fragment(list(listOf("post", "post", "18810077220000123456"))).getAdapter().getItemCount());
    }

    @Test
    public void documentWithNoFinesShowsTheEmptyView() throws Exception {
        FinesListActivity list = list(listOf("taxi", "num", "АВ123", "reg", "99", "sts", "9900111222"));
        assertEquals(0, fragment(list).getAdapter().getItemCount());
        // isShown needs the view and every ancestor visible, not just the view itself.
        assertTrue(list.findViewById(R.id.ev_empty).isShown());
        assertTrue(screen(list.findViewById(R.id.ev_empty)).contains(list.getString(R.string.empty_view_results_title)));
    }

    @Test
    public void serverErrorShowsItsMessage() throws Exception {
        FinesListActivity list = list(listOf("inn", "inn", "500100732259"));
        // The toast is error_title followed directly by error_2, with no separator.
        assertEquals(list.getString(R.string.error_title) + list.getString(R.string.error_2), ShadowToast.getTextOfLatestToast());
        assertTrue(list.findViewById(R.id.ev_empty).isShown());
    }

    @Test
    public void fineDetailShowsLastPayDateDiscountAndPhotos() throws Exception {
        FinesListActivity list = searchSeededCar();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        ((FineAdapter.FineViewHolder) rows.findViewHolderForAdapterPosition(0)).getForegroundView().performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(FineDetailActivity.class.getName(), detail.getComponent().getClassName());

        FineDetailActivity activity = Robolectric.buildActivity(FineDetailActivity.class, detail).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("09.02.2027", ((TextView) activity.findViewById(R.id.last_date)).getText().toString());
        assertEquals("250", ((TextView) activity.findViewById(R.id.discount_sum)).getText().toString());
        // The photo pager fills asynchronously, so the wait returns it only once its adapter has
        // pages.
        androidx.viewpager.widget.ViewPager photos = waitFor(() -> {
            androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.viewpager);
            return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 0 ? pager : null;
        });
        assertEquals(1, photos.getAdapter().getCount());
    }

    @Test
    public void fineDetailLoadsTheFineFromItsAddressAlone() throws Exception {
        FineDetailActivity activity = Robolectric.buildActivity(FineDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FineDetailActivity.class).putExtra("extra_uri", "https://service.example/api/fine.php?billId=18810177230101000022")).setup().get();
        waitFor(() -> screen(activity.getWindow().getDecorView()).contains("ЦАФАП ГИБДД"));
        assertEquals("24.12.2026", ((TextView) activity.findViewById(R.id.last_date)).getText().toString());
        // The activity stays open once it has loaded the fine from the address.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void removedFineStaysRemoved() throws Exception {
        FinesListActivity list = searchSeededCar();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // onSwiped is called directly instead of a touch gesture. It opens a confirmation
        // MaterialDialog, whose positive button confirms the removal.
        new SwipeCallback(fragment(list)).onSwiped(rows.findViewHolderForAdapterPosition(0), ItemTouchHelper.RIGHT);
        ShadowLooper.idleMainLooper();
        ((com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog())
                .getView().findViewById(R.id.md_button_positive).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, fragment(list).getAdapter().getItemCount());
        // Stripping non-digits turns a shown amount such as "1 500 ₽" into "1500", the remaining
        // fine.
        assertEquals("1500", ((TextView) list.findViewById(R.id.tv_amount)).getText().toString().replaceAll("\\D", ""));

        // A new search for the same car still lists one fine, so the removal outlasts the list.
        assertEquals(1, fragment(searchSeededCar()).getAdapter().getItemCount());
    }

    @Test
    public void scannedQrCodeGoesIntoTheUinFieldAndIsSearched() {
        // The camera permission is granted first, so the scan button starts the scanner without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A garage object of type "uin" in "extra_go" opens the form on its uin page.
        SearchActivity activity = search(new Intent().putExtra("extra_go", GarageHelper.createByType("uin")));
        // The scanner's static scannedText is set before the scanner is built; the checks below
        // expect this text back.
        LiveBarcodeScanningActivity.scannedText = "18209965230456789012";
        form(activity).scanDocumentButton.performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveBarcodeScanningActivity.class.getName(), scan.getComponent().getClassName());

        LiveBarcodeScanningActivity scanner = Robolectric.buildActivity(LiveBarcodeScanningActivity.class, scan).setup().get();
        // Robolectric does not pass results between built activities, so the scanner's result code
        // and intent are handed to the form here.
        shadowOf(activity).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("18209965230456789012", form(activity).postNumberField.getText().toString());
        // Masking keeps only the input class, so flags added to the number class still pass.
        assertEquals(InputType.TYPE_CLASS_NUMBER, form(activity).postNumberField.getInputType() & InputType.TYPE_MASK_CLASS); // a keyboard for typing it
        activity.findViewById(R.id.btn_search).performClick();
        // The search intent carries its parameters in the same "extra_m" HashMap that listOf
        // builds.
        HashMap<?, ?> params = (HashMap<?, ?>) shadowOf(activity).getNextStartedActivity().getSerializableExtra("extra_m");
        assertEquals("18209965230456789012", params.get("uin"));
    }
}
