/*
 * Drives fine payment end to end: each test searches a document's fines with the FineSearchTest
 * helpers, opens PayActivity from the list's pay-all button, and moves through fragments the tests
 * find by tag ("t" pay list, "k" payer names, "b" payment tools, "u" web page). The tests then
 * check three things: what the screens show, the lines the server appends to Server.log, and what
 * PayHistoryHelper holds. setUp starts the server and registers the example bank app before every
 * test, and tearDown resets singleton state after it. Some tests call PayActivity's result
 * callbacks directly to reach error branches without the server.
 */
package ru.talnelia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static ru.talnelia.FineSearchTest.listOf;
import static ru.talnelia.FineSearchTest.screen;
import static ru.talnelia.FineSearchTest.type;
import static ru.talnelia.FineSearchTest.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.fines.store.DbManager;
import app.fines.store.PayHistoryHelper;
import app.garage.BillingAddressFragment;
import app.garage.PayListFragment;
import app.garage.PayWebFragment;
import app.ui.FineSelectionAdapter;
import example.bank.BankActivity;
import pay.VerifyPayFragment;
import ru.talnelia.api.model.FineItem;
import ru.talnelia.db.table.PayObject;
import ru.talnelia.ui.deeplink.DeepLinkActivity;
import ru.talnelia.ui.fine.view.FinesListActivity;
import ru.talnelia.ui.pay.PayActivity;
import ru.talnelia.ui.sbp.banks_list.SbpBanksListView;
import ru.talnelia.ui.sbp.payment_view.SbpPaymentView;

/**
 * Paying fines through PayActivity and the stand-in server (stubs/server/FinesServer.java), which
 * keeps its orders and payments for the whole test run: each test pays fines of its own document.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test; the log lines that tests match come from this server.
        Server.start();
        // Done per test because the SBP tests start BankActivity with the intent the app sends to
        // the chosen bank.
        BankActivity.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // The tests read singleton state such as DbManager.fineItems and PayHistoryHelper.instance
        // directly, so it is reset after each test to keep one test's fines and history out of the
        // next.
        Singletons.reset();
    }

    /**
     * Kept as a field so a test can recreate, pause, stop or restart the screen; after recreate,
     * screen.get() is the new activity while the PayActivity returned by payList is still the old
     * one.
     */
    private ActivityController<PayActivity> screen;

    /** Searches the document's fines, taps the list's "Оплатить" and opens the pay list it starts. */
    PayActivity payList(Intent search) throws InterruptedException {
        // The click starts PayActivity, whose intent is taken from the list screen's next started
        // activity; setup takes the new screen through create, start and resume.
        FinesListActivity list = FineSearchTest.list(search);
        list.findViewById(R.id.btn_pay_all).performClick();
        screen = Robolectric.buildActivity(PayActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        PayActivity pay = screen.get();
        // The fines load asynchronously, so this waits until the pay list fragment "t" has an
        // adapter before callers touch its rows.
        waitFor(() -> ((PayListFragment) pay.getSupportFragmentManager().findFragmentByTag("t")).finesListView.getAdapter());
        return pay;
    }

    /** From the pay list: "Далее", the payer's names and "Далее", which sends the check. */
    static void check(PayActivity pay) {
        pay.findViewById(R.id.btn_pay_next).performClick();
        // Tag "k" is the payer-names fragment that Next opens.
        BillingAddressFragment billing = (BillingAddressFragment) pay.getSupportFragmentManager().findFragmentByTag("k");
        // All three names are needed; the check test shows Next stays disabled while the middle
        // name is a single letter.
        type(billing.lastNameField, "Иванов");
        type(billing.firstNameField, "Иван");
        type(billing.middleNameField, "Иванович");
        // Sends the check request; its answer arrives later, so callers must wait for the next
        // fragment rather than look it up at once.
        billing.nextButton.performClick();
    }

    /** The tools screen that the check opens. */
    static VerifyPayFragment tools(PayActivity pay) throws InterruptedException {
        check(pay);
        // The tools fragment "b" appears only after the server has answered the check.
        return waitFor(() -> (VerifyPayFragment) pay.getSupportFragmentManager().findFragmentByTag("b"));
    }

    static PayObject saved(String billId) {
        // Linear scan of the saved history; the first entry with this bill id is returned.
        for (PayObject p : PayHistoryHelper.instance.cache) if (billId.equals(p.getBillId())) return p;
        // Null means nothing was saved for the bill, which the Google Pay test relies on.
        return null;
    }

    @Test
    public void payListTotalFollowsTheTickedFines() throws Exception {
        PayActivity pay = payList(listOf("car", "num", "А123ВС", "reg", "77", "sts", "7700123456"));
        PayListFragment list = (PayListFragment) pay.getSupportFragmentManager().findFragmentByTag("t");
        // All fines start ticked, and the total uses a space as thousands separator: 1 750 for
        // this car.
        assertEquals("1 750", list.totalAmountText.getText().toString());
        ListView rows = list.finesListView;
        // Each row keeps its view holder as the view's tag, which is how the test reaches the
        // row's checkbox.
        FineSelectionAdapter.FineItemViewHolder first = (FineSelectionAdapter.FineItemViewHolder) rows.getChildAt(0).getTag();
        FineSelectionAdapter.FineItemViewHolder second = (FineSelectionAdapter.FineItemViewHolder) rows.getChildAt(1).getTag();
        // Unticking the first fine takes 250 off (1 750 → 1 500); unticking the second takes the
        // remaining 1 500 off, leaving "0".
        first.checkBox.performClick();
        assertEquals("1 500", list.totalAmountText.getText().toString());
        second.checkBox.performClick();
        assertEquals("0", list.totalAmountText.getText().toString());
        list.payNextButton.performClick();
        // With nothing ticked, Next only shows a toast and does not open the names fragment.
        assertEquals(pay.getString(R.string.error_empty_list_to_pay), ShadowToast.getTextOfLatestToast());
        assertNull(pay.getSupportFragmentManager().findFragmentByTag("k"));

        first.checkBox.performClick();
        list.payNextButton.performClick();
        // Lets the fragment transaction started by Next commit before "k" is looked up.
        ShadowLooper.idleMainLooper();
        assertNotNull(pay.getSupportFragmentManager().findFragmentByTag("k"));
        // Only the ticked fine is passed on: after re-ticking the first row, DbManager.fineItems
        // holds just its bill.
        assertEquals(1, DbManager.fineItems.size());
        assertEquals("18810177230101000011", DbManager.fineItems.get(0).getBillId());
    }

    @Test
    public void checkShowsSumCommissionTotalFinesAndTheAllowedTools() throws Exception {
        PayActivity pay = payList(listOf("car", "num", "А123ВС", "reg", "77", "sts", "7700123456"));
        pay.findViewById(R.id.btn_pay_next).performClick();
        BillingAddressFragment billing = (BillingAddressFragment) pay.getSupportFragmentManager().findFragmentByTag("k");
        type(billing.lastNameField, "Иванов");
        type(billing.firstNameField, "Иван");
        type(billing.middleNameField, "И");
        // A one-letter middle name keeps Next disabled; after the next type call the button is
        // enabled.
        assertFalse(billing.nextButton.isEnabled());
        type(billing.middleNameField, "ванович");
        assertTrue(billing.nextButton.isEnabled());
        billing.nextButton.performClick();

        VerifyPayFragment tools = waitFor(() -> (VerifyPayFragment) pay.getSupportFragmentManager().findFragmentByTag("b"));
        String shown = screen(tools.requireView());
        // screen() renders the view as text with "|" after each value; the sum, fee and total
        // asserted fit a 2% fee: 1 750 × 0.02 = 35, and 1 750 + 35 = 1 785.
        assertTrue(shown, shown.contains("1 750 ₽|") && shown.contains("35 ₽|") && shown.contains("1 785 ₽|"));
        ListView fines = tools.requireView().findViewById(R.id.lvPayFinesList);
        // Both fines of the car go into the order, in list order, so the second item carries the
        // second bill.
        assertEquals(2, fines.getAdapter().getCount());
        assertEquals("18810177230101000022", ((FineItem) fines.getAdapter().getItem(1)).getBillId());
        assertTrue(tools.requireView().findViewById(R.id.btCardPay).isShown());
        assertTrue(tools.requireView().findViewById(R.id.btSbpPay).isShown());
        // The order line holds the payer's full name and each bill, and ends with amounts
        // formatted to two decimals.
        assertTrue(Server.log.stream().anyMatch(l -> l.startsWith("order ") && l.contains("Иванов Иван Иванович")
                && l.contains("18810177230101000022") && l.endsWith("sum 1750.00 fee 35.00 total 1785.00")));
    }

    @Test
    public void cardPaymentPageEndsOnTheSuccessPageAndSavesTheHistory() throws Exception {
        PayActivity pay = payList(listOf("uin", "uin", "18209965230456789012"));
        VerifyPayFragment tools = tools(pay);
        tools.requireView().findViewById(R.id.btCardPay).performClick();
        PayWebFragment page = waitFor(() -> (PayWebFragment) pay.getSupportFragmentManager().findFragmentByTag("u"));
        // The card page's address ends with the payment id, which the server's payment log lines
        // start with.
        assertTrue(page.url, page.url.startsWith("https://pay.example/card/"));
        String id = page.url.substring(page.url.lastIndexOf('/') + 1);
        // The history entry exists as soon as the page opens, with an empty result address until
        // the payment ends.
        assertEquals("", saved("18209965230456789012").getResultUrl());

        StartApp.browse(pay); // the browser: the card page, and its "pay" link as the user taps it
        String link = StartApp.links.get(page.webView).get("pay");
        // The client lets the web view load the pay link itself instead of handing it elsewhere.
        assertFalse(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, link));
        page.webView.loadUrl(link);
        StartApp.browse(pay);
        // 1 224 total fits a 1 200 fine plus its 2% fee of 24.
        assertTrue(Server.log.stream().anyMatch(l -> l.startsWith("payment " + id) && l.endsWith(" card total 1224.00 paid")));
        // After success, the saved entry points at the success result page for this payment id.
        assertTrue(saved("18209965230456789012").getResultUrl().startsWith("https://pay.example/result/ok.php?id=" + id));
        // The child fragment "b" of the page exists only after success; the decline test asserts
        // it is absent.
        assertNotNull(page.getChildFragmentManager().findFragmentByTag("b"));
        // A pending job with id 2 is scheduled once the card payment succeeds.
        assertNotNull(((android.app.job.JobScheduler) pay.getSystemService(android.content.Context.JOB_SCHEDULER_SERVICE)).getPendingJob(2));
    }

    @Test
    public void sbpPaymentOpensTheChosenBankAndEndsOnTheSuccessPage() throws Exception {
        PayActivity pay = payList(listOf("driver", "vu", "7712345678"));
        VerifyPayFragment tools = tools(pay);
        tools.requireView().findViewById(R.id.btSbpPay).performClick();
        SbpPaymentView sheet = waitFor(() -> (SbpPaymentView) pay.getSupportFragmentManager().findFragmentByTag(SbpPaymentView.class.getName()));
        // A bank is preselected before the list is ever opened.
        waitFor(() -> sheet.getSelectedBank());
        TextView bankName = sheet.requireView().findViewById(R.id.tv_selected_bank);
        assertEquals("Пример Банк", bankName.getText().toString());

        // Tapping the selected bank opens the list of banks.
        sheet.requireView().findViewById(R.id.cl_selected_bank).performClick();
        SbpBanksListView banks = waitFor(() -> (SbpBanksListView) pay.getSupportFragmentManager().findFragmentByTag(SbpBanksListView.class.getName()));
        RecyclerView rows = banks.requireView().findViewById(R.id.rv_banks_list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2); // the third bank has no app
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 2000);
        // Choosing the second row changes the sheet's selected bank name.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> "Тест Банк".contentEquals(bankName.getText()));

        sheet.requireView().findViewById(R.id.bt_open_bank).performClick();
        Intent bank = waitFor(() -> shadowOf(pay).getNextStartedActivity());
        assertEquals("example.bank.two", bank.getComponent().getPackageName());
        // The bank intent's last path segment is the payment id the server logs.
        String id = bank.getData().getLastPathSegment();
        screen.recreate(); // turned while the status is polled: no result yet
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("u"));
        assertTrue(screen.get().findViewById(R.id.loading_progress_bar_layout).getVisibility() == View.VISIBLE);
        // pay is the activity from before recreate; its status listener must be detached from the
        // checker so only the new screen receives the result.
        assertFalse(pay.sbpPaymentStatusChecker.getListeners().contains(pay.getStatusListener())); // the old screen's are gone
        assertTrue(pay.getPaymentFlowObserver().isDisposed());
        screen.pause().stop(); // the bank app is in front while the app polls the status
        // The bank activity is built from the exact intent the app started; it finishes on its own
        // once it has answered.
        Activity bankApp = Robolectric.buildActivity(BankActivity.class, bank).setup().get();
        waitFor(bankApp::isFinishing);
        // 408 total fits a 400 fine plus its 2% fee of 8.
        waitFor(() -> Server.log.stream().anyMatch(l -> l.startsWith("payment " + id) && l.endsWith(" sbp total 408.00 paid")));
        // Polling ends once the payment is paid; the checker's job is then no longer active.
        waitFor(() -> !sheet.sbpPaymentStatusChecker.getJob().isActive());
        // The result page is shown only on the resumed screen, so the fragment is looked up in
        // screen.get(), the recreated activity.
        screen.restart().resume();

        PayWebFragment page = waitFor(() -> (PayWebFragment) screen.get().getSupportFragmentManager().findFragmentByTag("u"));
        assertTrue(page.url, page.url.startsWith("https://pay.example/result/ok.php?id=" + id));
        assertFalse(screen.get().findViewById(R.id.loading_progress_bar_layout).isShown());
        // The SBP history entry is stored under the payment id from the bank intent.
        assertEquals(id, saved("18810050230201000033").getId());
        assertTrue(org.robolectric.shadows.ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("Иванович"))); // the payer is not logged
    }

    @Test
    public void declinedCardAndSbpPaymentsEndOnTheErrorPage() throws Exception {
        PayActivity card = payList(listOf("moto", "num", "1234АВ", "reg", "50", "sts", "5000654321"));
        tools(card).requireView().findViewById(R.id.btCardPay).performClick();
        PayWebFragment page = waitFor(() -> (PayWebFragment) card.getSupportFragmentManager().findFragmentByTag("u"));
        String id = page.url.substring(page.url.lastIndexOf('/') + 1);
        StartApp.browse(card);
        page.webView.loadUrl(StartApp.links.get(page.webView).get("decline"));
        StartApp.browse(card);
        // 1 020 total fits a 1 000 fine plus its 2% fee.
        assertTrue(Server.log.stream().anyMatch(l -> l.startsWith("payment " + id) && l.endsWith(" card total 1020.00 failed")));
        // A declined payment saves the error result page for its id instead of the success page.
        assertTrue(saved("18810150230301000044").getResultUrl().startsWith("https://pay.example/result/error.php?id=" + id));
        // No "b" child fragment is added on the error page.
        assertNull(page.getChildFragmentManager().findFragmentByTag("b"));
        // Advances main-looper time by five seconds so delayed UI work has run before the spinner
        // is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertFalse(card.findViewById(R.id.loading_progress_bar_layout).isShown());

        // Set only for the SBP half and cleared in finally, so the property cannot leak into later
        // tests in the same JVM.
        System.setProperty("bank.answer", "decline");
        try {
            PayActivity sbp = payList(listOf("car", "num", "А123ВС", "reg", "77", "sts", "7700123456"));
            tools(sbp).requireView().findViewById(R.id.btSbpPay).performClick();
            SbpPaymentView sheet = waitFor(() -> (SbpPaymentView) sbp.getSupportFragmentManager().findFragmentByTag(SbpPaymentView.class.getName()));
            waitFor(() -> sheet.getSelectedBank());
            sheet.requireView().findViewById(R.id.bt_open_bank).performClick(); // no bank used before: the list comes first
            SbpBanksListView banks = waitFor(() -> (SbpBanksListView) sbp.getSupportFragmentManager().findFragmentByTag(SbpBanksListView.class.getName()));
            RecyclerView rows = banks.requireView().findViewById(R.id.rv_banks_list);
            waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
            rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1000, 2000);
            // This time the first bank in the list is chosen.
            rows.findViewHolderForAdapterPosition(0).itemView.performClick();
            // Waits until the sheet marks the chosen bank as a saved one before the second tap on
            // the open button.
            waitFor(() -> sheet.getUsedSavedBank());
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // past the button's debounce
            sheet.requireView().findViewById(R.id.bt_open_bank).performClick();
            Intent bank = waitFor(() -> shadowOf(sbp).getNextStartedActivity());
            Activity bankApp = Robolectric.buildActivity(BankActivity.class, bank).setup().get();
            waitFor(bankApp::isFinishing);
            PayWebFragment result = waitFor(() -> (PayWebFragment) sbp.getSupportFragmentManager().findFragmentByTag("u"));
            // The error page is shown for the payment id carried by the bank intent.
            assertTrue(result.url, result.url.startsWith("https://pay.example/result/error.php?id=" + bank.getData().getLastPathSegment()));
            assertFalse(sbp.findViewById(R.id.loading_progress_bar_layout).isShown());
        } finally {
            System.clearProperty("bank.answer");
        }
    }

    @Test
    public void cancelledGooglePayLeavesNoSpinnerAndNothingPaid() throws Exception {
        PayActivity pay = payList(listOf("moto", "num", "1234АВ", "reg", "50", "sts", "5000654321"));
        VerifyPayFragment tools = tools(pay);
        // Tapping Google Pay with no wallet answer must not leave the spinner, save history or
        // send a mobile payment to the server.
        tools.requireView().findViewById(R.id.btGooglePay).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(pay.findViewById(R.id.loading_progress_bar_layout).isShown());
        assertNull(saved("18810150230301000044"));
        assertTrue(Server.log.stream().noneMatch(l -> l.contains("is_mobilepay")));

        // a wallet answer without the billing address: the spinner goes, the user is told
        Intent wallet = new Intent().putExtra("com.google.android.gms.wallet.PaymentData",
                "{\"paymentMethodData\":{\"tokenizationData\":{\"type\":\"PAYMENT_GATEWAY\",\"token\":\"t\"}}}");
        // onActivityResult is protected, so it is called by reflection; Method.invoke still
        // dispatches to PayActivity's override, as if the wallet had answered.
        java.lang.reflect.Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(pay, 991, Activity.RESULT_OK, wallet);
        assertFalse(pay.findViewById(R.id.loading_progress_bar_layout).isShown());
        // The answer lacks a billing address, which ends in the parsing error toast.
        assertEquals(pay.getString(R.string.error_parsing), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sbpResultDeepLinkOpensTheResultPage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("myapp://sbp-result?id=5999&result=ok"));
        // Resolving through the package manager checks that the app's manifest routes this link to
        // an activity.
        link.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.getComponentName());
        DeepLinkActivity deepLink = Robolectric.buildActivity(DeepLinkActivity.class, link).setup().get();
        // DeepLinkActivity only hands over: it starts PayActivity and finishes.
        assertTrue(deepLink.isFinishing());
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(deepLink).getNextStartedActivity()).setup().get();
        PayWebFragment page = (PayWebFragment) pay.getSupportFragmentManager().findFragmentByTag("u");
        // The result page address carries the link's id 5999 and an SBP flag.
        assertEquals("https://p0.service.example/result/ok.php?id=5999&tax_style=no&key=&sbp=1", page.url);
    }

    /** Sends a request to the stand-in server as another client would; answers the body. */
    static String request(String url, String body) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        if (body != null) {
            // Writing a body turns the request into a POST; without one it stays a GET.
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        // The body is read as UTF-8; an error status makes getInputStream throw, failing the
        // calling test.
        return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    @Test
    public void checkOfAPaidFineAndCheckErrorsShowTheirMessages() throws Exception {
        // Another client creates and pays an order for this post fine first, so the app's later
        // check finds the fine already paid.
        String order = new org.json.JSONObject(request("https://p0.service.example/paygate/check.php?lastName=Petrov&firstName=Petr&middleName=Petrovich",
                "[{\"postNumber\":\"18810077220000123456\",\"postDate\":\"20.11.2026\",\"sum\":\"5000\"}]")).getJSONObject("data").getString("id");
        String payment = new org.json.JSONObject(request("https://p0.service.example/paygate/start.php?id=" + order, null)).getJSONObject("data").getString("id");
        request("https://pay.example/card/" + payment + "/pay", null);

        PayActivity pay = payList(listOf("post", "post", "18810077220000123456"));
        check(pay);
        // A paid fine is refused at the check with error 7, and the tools screen never opens.
        waitFor(() -> pay.getString(R.string.error_check_payment_7).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(pay.getSupportFragmentManager().findFragmentByTag("b"));

        // Calling onResult directly reaches the error branches without the server: code 1 maps to
        // its own message.
        pay.onResult(new HashMap<>(), "{\"result\":\"error\",\"data\":{\"errorCode\":\"1\",\"errorText\":\"\"}}", new ArrayList<>());
        assertEquals(pay.getString(R.string.error_check_payment_1), ShadowToast.getTextOfLatestToast());
        // An "ok" answer without data cannot be parsed, so the parsing toast shows and "b" is
        // still absent.
        pay.onResult(new HashMap<>(), "{\"result\":\"ok\"}", new ArrayList<>());
        assertEquals(pay.getString(R.string.error_parsing), ShadowToast.getTextOfLatestToast());
        assertNull(pay.getSupportFragmentManager().findFragmentByTag("b"));
    }

    @Test
    public void aDragOnAPayListLeftWithoutFinesGoesToTheScreen() throws Exception {
        // With no fines passed in, the pay list opens empty.
        DbManager.fineItems = null; // as after the app was restarted on this screen
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        ListView rows = waitFor(() -> ((PayListFragment) pay.getSupportFragmentManager().findFragmentByTag("t")).finesListView);
        waitFor(rows::getAdapter);
        long t = SystemClock.uptimeMillis();
        // A move event at y = 100 with a batched point at y = 140 makes a 40-pixel downward drag.
        MotionEvent drag = MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 100, 0);
        drag.addBatch(t + 20, 50, 140, 1, 1, 0); // the finger moves down
        rows.dispatchTouchEvent(drag);
        // Next stays disabled after the drag, as there is still nothing to pay.
        assertFalse(pay.findViewById(R.id.btn_pay_next).isEnabled());
    }

    @Test
    public void starterErrorsShowTheirMessages() throws Exception {
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        // Each row pairs an errorCode with the message expected for it; an empty code gives the
        // temporary-unavailable message.
        String[][] answers = {{"", String.valueOf(R.string.error_temporary_unavailable)}, {"1", String.valueOf(R.string.error_in_progress)},
                {"3", String.valueOf(R.string.error_3)}, {"2", String.valueOf(R.string.error_unknown)}};
        // The error text is the same in every row, so only the code decides which message shows.
        for (String[] answer : answers) {
            HashMap<String, String> error = new HashMap<>();
            error.put("errorText", "Способ оплаты недоступен");
            error.put("errorCode", answer[0]);
            pay.onPayFineResult(new HashMap<>(), new HashMap<>(), new org.json.JSONObject(), error);
            assertEquals(pay.getString(Integer.parseInt(answer[1])), ShadowToast.getTextOfLatestToast());
        }
        // An answer with an id but an empty url cannot open the payment page.
        HashMap<String, String> noAddress = new HashMap<>();
        noAddress.put("url", "");
        noAddress.put("id", "5001");
        pay.onPayFineResult(new HashMap<>(), new HashMap<>(), new org.json.JSONObject(), noAddress);
        assertEquals(pay.getString(R.string.error_no_payment_url), ShadowToast.getTextOfLatestToast());
        // A null answer falls to the parsing error.
        pay.onPayFineResult(new HashMap<>(), new HashMap<>(), new org.json.JSONObject(), null);
        assertEquals(pay.getString(R.string.error_parsing), ShadowToast.getTextOfLatestToast());
        // None of these answers opens the web page or leaves the spinner visible.
        assertNull(pay.getSupportFragmentManager().findFragmentByTag("u"));
        assertFalse(pay.findViewById(R.id.loading_progress_bar_layout).isShown());
    }
}
