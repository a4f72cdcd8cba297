/*
 * Robolectric tests for the payment history screen, the detail of a payment and autopay in
 * settings. paid() takes a fine through the server's check, start and card steps, then stores the
 * payment id and key in the history. save() does only the storing, for payments the server need
 * not know. Screens are read as text with FineSearchTest.screen and awaited with
 * FineSearchTest.waitFor, which is used both for conditions and for values it hands back once
 * present. The server is started before each test, and singletons are reset after each one.
 */
package ru.talnelia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static ru.talnelia.FineSearchTest.screen;
import static ru.talnelia.FineSearchTest.waitFor;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import analytics.AppPreferences;
import app.fines.store.GarageHelper;
import app.fines.store.PayHistoryHelper;
import app.settings.NotificationsSettingsFragment;
import ru.talnelia.db.table.PayObject;
import ru.talnelia.ui.fine.search.SearchActivity;
import ru.talnelia.ui.history.HistoryActivity;
import ru.talnelia.ui.preference.PreferenceActivity;
import ru.talnelia.ui.widget.ReceiptFrame;

/**
 * The payment history (drawer "История оплат"), a payment's detail with its gateway status and its
 * receipts, and autopay, through the stand-in server (stubs/server/FinesServer.java).
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test because paid(), the detail screen and autopay all reach the
        // server.
        Server.start();
    }

    @After
    public void tearDown() {
        Singletons.reset();
    }

    /** A card payment of this fine that the server holds as paid, saved in the history as the pay screen saves it. */
    private static PayObject paid(String billId) throws Exception {
        // The check request carries the payer's name and a single fine; the id under "data" in its
        // reply is the order that start.php takes.
        String order = new JSONObject(PaymentTest.request("https://p0.service.example/paygate/check.php?lastName=Petrov&firstName=Petr&middleName=Petrovich",
                "[{\"postNumber\":\"" + billId + "\",\"postDate\":\"01.12.2026\",\"sum\":\"300\"}]")).getJSONObject("data").getString("id");
        // The start reply gives the payment's id and key, which later requests use to find it.
        JSONObject payment = new JSONObject(PaymentTest.request("https://p0.service.example/paygate/start.php?id=" + order, null)).getJSONObject("data");
        // Paying by card marks the payment as paid on the server, which the detail screen's status
        // check then reports.
        PaymentTest.request("https://pay.example/card/" + payment.getString("id") + "/pay", null);
        return save(billId, payment.getString("id"), payment.getString("key"));
    }

    /** A payment of this fine as the pay screen saves it in the history. */
    private static PayObject save(String billId, String id, String key) {
        PayObject p = new PayObject();
        p.setBillId(billId);
        p.setFineDate("01.12.2026");
        p.setSum("300.00");
        p.setLast("Petrov");
        p.setFirst("Petr");
        p.setMiddle("Petrovich");
        p.setPayDate("17.12.2026 10:00");
        p.setId(id);
        p.setKey(key);
        // Writes through the shared PayHistoryHelper instance, whose cache the delete test later
        // waits to see empty.
        PayHistoryHelper.instance.save(p.validate(), true);
        return p;
    }

    private static HistoryActivity history() {
        return Robolectric.buildActivity(HistoryActivity.class).setup().get();
    }

    /**
     * Searches depth first and returns the first view of the type; a non-null text only matches a
     * TextView with exactly that text, so Buttons can be found by their label.
     */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || root instanceof android.widget.TextView
                && text.contentEquals(((android.widget.TextView) root).getText()))) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the list's row of this fine and answers the detail screen's view. */
    private static View detail(HistoryActivity history, String billId) throws InterruptedException {
        // waitFor hands back the list once find stops returning null.
        ListView rows = waitFor(() -> find(history.getWindow().getDecorView(), ListView.class, null));
        waitFor(() -> rows.getChildCount() > 0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Clicks every row whose text starts with the bill id; the test ids differ only in
            // their last digits, so only one row matches.
            if (screen(rows.getChildAt(i)).startsWith(billId)) rows.performItemClick(rows.getChildAt(i), i, i);
        }
        // The detail opens as the fragment tagged "g"; requireView fails the test if that fragment
        // has no view.
        return waitFor(() -> history.getSupportFragmentManager().findFragmentByTag("g")).requireView();
    }

    private static void confirm() {
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
    }

    @Test
    public void drawerOpensTheHistoryNewestFirstUnderItsTitleOrItsEmptyState() throws Exception {
        SearchActivity search = FineSearchTest.search(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        NavigationView nav = search.findViewById(R.id.nav_view);
        search.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_history));
        HistoryActivity empty = Robolectric.buildActivity(HistoryActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        assertEquals("История оплат", empty.getSupportActionBar().getTitle().toString());
        waitFor(() -> screen(empty.getWindow().getDecorView()).contains(empty.getString(R.string.history_empty)));

        save("18810177239900000001", "1", "k1");
        save("18810177239900000002", "2", "k2");
        HistoryActivity history = history();
        String shown = waitFor(() -> {
            String s = screen(history.getWindow().getDecorView());
            return s.contains("18810177239900000001") ? s : null;
        });
        // The payment saved second must appear above the first, so the list shows the newest
        // first.
        assertTrue(shown, shown.indexOf("18810177239900000002") < shown.indexOf("18810177239900000001"));
        assertFalse(shown.contains(history.getString(R.string.history_empty)));
    }

    @Test
    public void detailShowsThePaymentAndItsGatewayStatusAndDeleteRemovesIt() throws Exception {
        PayObject p = paid("18810177239900000101");
        HistoryActivity history = history();
        View detail = detail(history, "18810177239900000101");
        // The status comes from the server after the detail opens, so the test waits for it before
        // reading the other lines.
        waitFor(() -> screen(detail).contains("Статус платежа: 2|"));
        assertTrue(screen(detail).contains("Постановление 18810177239900000101 от 01.12.2026\nСумма: 300.00 ₽\nПлательщик: Petrov Petr Petrovich"));
        // The status check names the payment by its id.
        assertTrue(Server.log.stream().anyMatch(l -> l.contains("check_trans_state.php") && l.endsWith("id=" + p.getId())));

        find(detail, Button.class, history.getString(R.string.history_delete)).performClick();
        confirm();
        // The delete must close the detail, empty the cache and remove the row; each is awaited
        // because they do not all happen in the same step.
        waitFor(() -> history.getSupportFragmentManager().findFragmentByTag("g") == null);
        waitFor(() -> PayHistoryHelper.instance.cache.isEmpty());
        waitFor(() -> !screen(history.getWindow().getDecorView()).contains("18810177239900000101"));
    }

    @Test
    public void receiptIsSentToAWellFormedAddressAndItsPdfHandedToTheDownloadManager() throws Exception {
        PayObject p = paid("18810177239900000201");
        HistoryActivity history = history();
        View detail = detail(history, "18810177239900000201");
        ReceiptFrame frame = waitFor(() -> find(detail, ReceiptFrame.class, null));
        assertEquals("18810177239900000201", frame.billIdText.getText().toString());

        frame.sendByEmailButton.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.et_email);
        FineSearchTest.type(email, "ivanov@mail");
        confirm();
        // The first, incomplete address is refused with the validation error, and the dialog stays
        // open.
        assertEquals(history.getString(R.string.error_email_validation), email.getError().toString());
        assertTrue(dialog.isShowing());
        FineSearchTest.type(email, ".example");
        confirm();
        assertFalse(dialog.isShowing());
        waitFor(() -> history.getString(R.string.success_send_email).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Server.log.contains("mail check 18810177239900000201 of payment " + p.getId() + " to ivanov@mail.example"));
        // No request may go out with the incomplete address.
        assertTrue(Server.log.stream().noneMatch(l -> l.endsWith("email=ivanov@mail&ver=1.89&vf=o&vt=r")));

        frame.downloadButton.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(history).getLastRequestedPermission();
        shadowOf(history.getApplication()).grantPermissions(asked.requestedPermissions);
        // Results are passed by hand as zeros, which is PERMISSION_GRANTED, and the activity then
        // queues the download.
        history.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        DownloadManager.Request request = shadowOf((DownloadManager) history.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        String pdf = shadowOf(request).getUri().toString();
        // The PDF link carries the payment's id and key.
        assertTrue(pdf, pdf.startsWith("https://p0.service.example/paygate/receipt.pdf?id=" + p.getId() + "&key=" + p.getKey()));
        assertEquals("Квитанция " + p.getId() + " штраф 18810177239900000201.pdf", shadowOf(request).getDestination().getLastPathSegment());
        // The server answers the link with a file that starts with the PDF header.
        assertTrue(PaymentTest.request(pdf, null).startsWith("%PDF-"));
    }

    @Test
    public void autopayInSettingsIsRefusedWithoutAGarageThenPaysAFineThatLandsInTheHistory() throws Exception {
        // A token is stored first, because the autopay request is sent under it.
        AppPreferences.internalPreferences.edit().putString("fcm_token", "history-token").commit();
        PreferenceActivity settings = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
        NotificationsSettingsFragment fragment = (NotificationsSettingsFragment) settings.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> fragment.autoPayFrame.getVisibility() == View.VISIBLE);
        fragment.autoPaySwitch.performClick();
        waitFor(() -> fragment.autoPaySwitch.isEnabled());
        // With no garage, the server refuses autopay and the switch comes back unchecked.
        assertFalse(fragment.autoPaySwitch.isChecked());
        assertFalse(AppPreferences.INSTANCE.isAutopayEnabled());
        assertTrue(Server.log.stream().anyMatch(l -> l.startsWith("autopay refused")));

        // Once a car is saved, the same toggle is accepted.
        GarageHelper.instance.save(PushTest.car());
        fragment.autoPaySwitch.performClick();
        waitFor(() -> fragment.autoPaySwitch.isEnabled());
        assertTrue(fragment.autoPaySwitch.isChecked());
        assertTrue(AppPreferences.INSTANCE.isAutopayEnabled());
        assertTrue(Server.log.contains("token history-token oldToken  autopayState 1"));

        HistoryActivity history = history();
        // Opening the history fetches the autopay payments for the token; the fine shown next
        // comes from that fetch.
        waitFor(() -> Server.log.stream().anyMatch(l -> l.startsWith("autopay history received by token history-token up to ")));
        View detail = detail(history, "18810177230101000055");
        PayObject autopaid = PaymentTest.saved("18810177230101000055");
        find(detail, Button.class, history.getString(R.string.history_info)).performClick();
        Intent info = shadowOf(history).getNextStartedActivity();
        // The info button opens a page named by the autopaid payment's id.
        assertEquals("https://p0.service.example/info/" + autopaid.getId(), info.getData().toString());
    }
}
