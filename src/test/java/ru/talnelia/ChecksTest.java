package ru.talnelia;

import static org.junit.Assert.*;
import static ru.talnelia.FineSearchTest.screen;
import static ru.talnelia.FineSearchTest.type;
import static ru.talnelia.FineSearchTest.waitFor;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import restriction.AutoRestrictionFragment;
import ru.talnelia.ui.restriction.auto.AutoRestrictionActivity;
import ru.talnelia.ui.restriction.driver.DriverRestrictionActivity;
import ui.checkdriver.CheckDriverFragment;
import ui.checkdriver.CheckDriverResultFragment;

/** The driver's licence check (driver.php) and the car check by VIN (auto.php) against the seed. */
@RunWith(RobolectricTestRunner.class)
public class ChecksTest {

    @Before
    public void setUp() throws Exception {
        Server.start();
    }

    @After
    public void tearDown() {
        Singletons.reset();
    }

    static CheckDriverFragment driverForm() {
        DriverRestrictionActivity activity = Robolectric.buildActivity(DriverRestrictionActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return (CheckDriverFragment) activity.getSupportFragmentManager().findFragmentByTag("a");
    }

    static void fill(CheckDriverFragment form, String licence, String day, String month, String year) {
        for (EditText field : new EditText[]{form.yearField, form.monthField, form.dateField, form.documentField}) field.setText("");
        type(form.documentField, licence);
        type(form.dateField, day);
        type(form.monthField, month);
        type(form.yearField, year);
    }

    /** Checks; waits for the result fragment's answer: its info, or the toast of an error. */
    static CheckDriverResultFragment check(CheckDriverFragment form) throws InterruptedException {
        ShadowToast.reset();
        form.checkButton.performClick();
        ShadowLooper.idleMainLooper();
        CheckDriverResultFragment result = (CheckDriverResultFragment) form.getChildFragmentManager().findFragmentByTag("d");
        waitFor(() -> result.infoView.getVisibility() == View.VISIBLE || ShadowToast.getLatestToast() != null);
        return result;
    }

    @Test
    public void licenceWithIssueDateFromThePickerShowsTheDriverAndDecisions() throws Exception {
        CheckDriverFragment form = driverForm();
        type(form.documentField, "771234567");
        form.requireView().findViewById(R.id.btn_open_datepicker).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2015, 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("01.02.2015", form.dateField.getText() + "." + form.monthField.getText() + "." + form.yearField.getText());
        assertFalse("a 9-character licence", form.checkButton.isEnabled());
        type(form.documentField, "8");
        assertTrue(form.checkButton.isEnabled());

        CheckDriverResultFragment result = check(form);
        assertEquals(View.VISIBLE, result.wantedView.getVisibility());
        assertEquals("B, B1, M", result.catView.getText().toString());
        result.recyclerView.measure(0, 0);
        result.recyclerView.layout(0, 0, 1000, 1000);
        String shown = screen(result.requireView());
        assertTrue(shown, shown.contains("01.02.2025") && shown.contains("15.06.1985") && shown.contains("ст. 12.8"));
        assertTrue(form.checkButton.isEnabled());
    }

    @Test
    public void driverErrorsShowTheirMessages() throws Exception {
        CheckDriverFragment form = driverForm();
        fill(form, "5009876543", "10", "03", "2018");
        CheckDriverResultFragment clean = check(form);
        assertEquals(View.GONE, clean.wantedView.getVisibility());
        assertEquals(0, clean.recyclerView.getAdapter().getItemCount());

        String[][] cases = {{"5009876543", "11", R.string.check_error_2 + ""}, // another issue date
                {"9909876543", "10", R.string.check_error_1 + ""}, // unknown licence
                {"7700000013", "10", R.string.check_error_3 + ""}}; // the service's own error
        for (String[] c : cases) {
            fill(form, c[0], c[1], "03", "2018");
            CheckDriverResultFragment result = check(form);
            assertEquals(c[0], form.getString(Integer.parseInt(c[2])), ShadowToast.getTextOfLatestToast());
            assertNotEquals(View.VISIBLE, result.infoView.getVisibility());
        }
    }

    static AutoRestrictionFragment checkVin(String vin) throws InterruptedException {
        AutoRestrictionActivity activity = Robolectric.buildActivity(AutoRestrictionActivity.class).setup().get();
        AutoRestrictionFragment fragment = (AutoRestrictionFragment) activity.getSupportFragmentManager().findFragmentByTag("a");
        type(fragment.vinField, vin);
        ShadowToast.reset();
        fragment.checkButton.performClick();
        waitFor(() -> fragment.recyclerView.getAdapter() != null || ShadowToast.getLatestToast() != null);
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    @Test
    public void vinWithRestrictionsListsThem() throws Exception {
        AutoRestrictionFragment fragment = checkVin("ХТА21099012345678"); // Cyrillic lookalikes become Latin
        assertEquals("XTA21099012345678", fragment.vinField.getText().toString());
        assertEquals(1, fragment.recyclerView.getAdapter().getItemCount());
        fragment.recyclerView.measure(0, 0);
        fragment.recyclerView.layout(0, 0, 1000, 1000);
        String shown = screen(fragment.recyclerView);
        assertTrue(shown, shown.contains("Запрет на регистрационные действия") && shown.contains("ВАЗ 21099, 2001")
                && shown.contains("12.04.2024, г. Москва") && shown.contains("ОСП по Центральному АО"));
        assertEquals(View.GONE, fragment.emptyView.getVisibility());
    }

    @Test
    public void cleanVinShowsTheEmptyStateAndAnErrorItsMessage() throws Exception {
        AutoRestrictionFragment clean = checkVin("XTA21140054321098");
        assertEquals(View.VISIBLE, clean.emptyView.getVisibility());
        assertEquals(0, clean.recyclerView.getAdapter().getItemCount());

        AutoRestrictionFragment failed = checkVin("Z94CB41AAER123456");
        assertEquals(failed.getString(R.string.check_error_3), ShadowToast.getTextOfLatestToast());
        assertNull(failed.recyclerView.getAdapter());
        assertTrue(failed.checkButton.isEnabled());
    }
}
