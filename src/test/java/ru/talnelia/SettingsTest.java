/*
 * Exercises the settings screen and the file explorer under Robolectric, with the backend started
 * before each test and the stores cleared after. Helpers seed the garage through GarageHelper and
 * open the screen. They answer the system document picker with a content URI that the provider
 * registered in setUp serves, and they find views by their exact text. Export and import pass
 * through ImportExportDialog, looked up as a fragment tagged with its class name. Results are read
 * from toasts, SharedPreferences, the written zip and the garage list. The explorer tests drive
 * FileExplorerActivity by long taps on its rows and read the File it returns under extra_fp.
 */
package ru.talnelia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.kyleduo.switchbutton.SwitchButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import app.dialogs.ImportExportDialog;
import app.fines.store.GarageHelper;
import ru.talnelia.db.table.GarageObject;
import ru.talnelia.ui.filexlorer.FileExplorerActivity;
import ru.talnelia.ui.filexlorer.FileExplorerType;
import ru.talnelia.ui.fine.search.SearchActivity;
import ru.talnelia.ui.preference.PreferenceActivity;

/** The settings screen: its settings, the export and import of its toolbar, and the built-in file explorer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        Server.start();
        Robolectric.setupContentProvider(StartApp.Picked.class, "start.picker"); // the system picker's documents
    }

    @After
    public void tearDown() {
        Singletons.reset();
    }

    /** Lets the background work and the screen's frames run until done; a failure names the last toast. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 10 ms for the background threads and then runs 20 ms of main looper
        // time, where their results are delivered; after 500 rounds it stops trying.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // The condition is checked once more so a late success still passes, and a failure shows
        // the latest toast, which is where the screen reports errors.
        assertTrue("last toast: " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }

    private static void car(String name, String number, String region, String document) {
        // createByType returns a new unsaved object of the given type, which is filled and then
        // stored.
        GarageObject car = GarageHelper.createByType("car");
        car.setCarName(name);
        car.setCarNumber(number);
        car.setCarRegion(region);
        car.setCarDocument(document);
        GarageHelper.instance.save(car);
    }

    private static List<String> garage() {
        List<String> names = new ArrayList<>();
        for (GarageObject item : GarageHelper.instance.listByType("car")) names.add(item.getCarName());
        // Sorted so the comparisons do not depend on the order the store returns.
        Collections.sort(names);
        return names;
    }

    private static PreferenceActivity settings() {
        // setup takes the activity through create, start and resume; idling then runs what those
        // steps posted.
        PreferenceActivity settings = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return settings;
    }

    /** Taps the toolbar item and answers the document picker it opens with this file. */
    private static void pick(PreferenceActivity settings, int item, String action, File file) {
        shadowOf(settings).clickMenuItem(item);
        // Taking the next started activity also removes it from the shadow's queue, so each pick
        // reads its own picker request.
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        // Export must ask for ACTION_CREATE_DOCUMENT and import for ACTION_OPEN_DOCUMENT, which
        // the callers pass in.
        assertEquals(action, picker.getAction());
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://start.picker" + file.getAbsolutePath())));
        // A full second of looper time lets the screen read the returned URI and react before the
        // caller looks for the dialog or a toast.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static View typesDialog(PreferenceActivity settings) {
        ImportExportDialog dialog = (ImportExportDialog) settings.getSupportFragmentManager().findFragmentByTag(ImportExportDialog.class.getName());
        // Null while the dialog is not shown, which the import test waits on and the refusal test
        // expects.
        return dialog == null ? null : dialog.getView();
    }

    private static View find(View view, String text) {
        // Depth-first: a TextView whose whole text equals the target is returned, otherwise each
        // child is searched in order and the first match wins; null if nothing matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static File file(String name, byte[] content) throws Exception {
        // The app's cache directory belongs to the current test's application, so files from
        // different tests do not meet.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), content);
        return file;
    }

    private static boolean on(Activity settings, int id) {
        return ((SwitchButton) settings.findViewById(id)).isChecked();
    }

    @Test
    public void eachSettingIsStoredAndShownAgainWhenTheScreenIsReopened() {
        // the launcher stays below: a theme change recreates it too, and it must still read its garage
        Robolectric.buildActivity(SearchActivity.class).setup();
        ActivityController<PreferenceActivity> controller = Robolectric.buildActivity(PreferenceActivity.class).setup();
        PreferenceActivity settings = controller.get();
        SwitchButton notifications = settings.findViewById(R.id.notifications_new_event);
        // on by default, but without the permission the switch shows off, with its error
        assertFalse(notifications.isChecked());
        // String.valueOf turns a missing error into "null", so the comparison fails cleanly rather
        // than throwing.
        assertEquals("no_perm", String.valueOf(notifications.getError()));

        settings.findViewById(R.id.ll_notifications_new_event).performClick();
        // Tapping the row opens a confirmation dialog, and only its positive button leads to the
        // permission request.
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, asked.requestedPermissions);
        // The permission is granted in the shadow application before the result arrives with code
        // 0, PERMISSION_GRANTED; the switch then shows on and its error clears.
        shadowOf(settings.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0});
        assertTrue(notifications.isChecked());
        assertNull(notifications.getError());

        // One tap flips vibration from its default on to off, as the reopened screen later shows.
        settings.findViewById(R.id.ll_notifications_new_event_vibrate).performClick();
        settings.findViewById(R.id.ll_notifications_new_event_ringtone).performClick();
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        // A result with no picked ringtone URI is the picker's "Silent" choice, stored as an empty
        // string rather than removed, so the null default would show if nothing had been saved.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent()); // "Silent"
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        assertEquals("", prefs.getString("notifications_new_event_ringtone", null));

        assertEquals("the day theme by default", AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        settings.findViewById(R.id.ll_day_night).performClick();
        // A change of night mode recreates the live activities, and idling lets that recreation
        // run before the mode is checked.
        ShadowLooper.idleMainLooper();
        assertEquals("the switch turns the night theme on", AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The first screen is closed so the next one has to read every value back from storage.
        controller.pause().stop().destroy();

        PreferenceActivity again = settings();
        assertTrue(on(again, R.id.notifications_new_event));
        assertFalse(on(again, R.id.notifications_new_event_vibrate));
        // Lights were never touched, so this checks that their default is on and stays stored.
        assertTrue(on(again, R.id.notifications_new_event_light));
        assertTrue(on(again, R.id.day_night));
        // The empty stored ringtone is shown with the silent label, not as a blank summary.
        assertEquals(again.getString(R.string.pref_ringtone_silent), ((TextView) again.findViewById(R.id.notifications_new_event_ringtone_summary)).getText().toString());
        assertEquals("Версия 1.89or", ((TextView) again.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void exportWritesTheChosenDataToThePickedFile() throws Exception {
        car("Первая", "A123BC", "77", "7700123456");
        car("Вторая", "B456OP", "50", "5000654321");
        PreferenceActivity settings = settings();
        // createTempFile places the backup in the temp folder and deleteOnExit removes it when the
        // JVM ends.
        File backup = File.createTempFile("backup", ".sob"); // in the temp folder, where the backup is built too
        backup.deleteOnExit();
        pick(settings, R.id.menu_item_export, Intent.ACTION_CREATE_DOCUMENT, backup);
        View dialog = typesDialog(settings);
        // Only the garage type is ticked before OK, so the backup should hold just that one entry.
        find(dialog, settings.getString(R.string.data_type_garage)).performClick();
        dialog.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> settings.getString(R.string.success_export, backup.getName()).equals(ShadowToast.getTextOfLatestToast()));

        // Choosing the garage alone is stored under filter_ie as the int 2, ready for the next
        // dialog.
        assertEquals("the chosen types are remembered", 2, PreferenceManager.getDefaultSharedPreferences(settings).getInt("filter_ie", 0));
        try (ZipFile zip = new ZipFile(backup)) {
            // A single entry means the unticked types were not written.
            assertEquals(1, zip.size());
            JSONObject garage = new JSONObject(new String(zip.getInputStream(zip.getEntry("GARAGE.2")).readAllBytes(), StandardCharsets.UTF_8));
            JSONArray cars = garage.getJSONArray("data");
            assertEquals(2, cars.length());
            // The array keeps the order the cars were saved in: the first car's number, then the
            // second car's document.
            assertEquals("A123BC", cars.getJSONObject(0).getString("num"));
            assertEquals("5000654321", cars.getJSONObject(1).getString("sts"));
        }
    }

    @Test
    public void importReplacesTheGarageWithTheCarsOfTheFile() throws Exception {
        // This car is absent from the file and must be gone after the import.
        car("Старая", "E001KX", "99", "9900111111");
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        // The backup is built in memory in the shape export writes: one GARAGE.2 entry whose JSON
        // has version and a data array of two cars.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("GARAGE.2"));
            zip.write(("{\"version\":1,\"data\":[{\"name\":\"Первая\",\"type\":\"car\",\"num\":\"A123BC\",\"reg\":\"77\",\"sts\":\"7700123456\",\"vu\":\"\",\"image\":\"\"},"
                    + "{\"name\":\"Вторая\",\"type\":\"car\",\"num\":\"B456OP\",\"reg\":\"50\",\"sts\":\"5000654321\",\"vu\":\"\",\"image\":\"\"}]}").getBytes(StandardCharsets.UTF_8));
        }
        PreferenceActivity settings = settings();
        pick(settings, R.id.menu_item_import, Intent.ACTION_OPEN_DOCUMENT, file("cars.sob", bytes.toByteArray()));
        // The file is read in the background, and the type dialog appears only once its entries
        // are known.
        waitFor(() -> typesDialog(settings) != null);
        View dialog = typesDialog(settings);
        // The garage type found in the file is ticked already, so OK imports it without another
        // tap.
        assertTrue(((android.widget.CompoundButton) find(dialog, settings.getString(R.string.data_type_garage))).isChecked());
        dialog.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> settings.getString(R.string.success_import, "").equals(ShadowToast.getTextOfLatestToast()));
        // Only the file's two cars remain; sorted names put "Вторая" before "Первая".
        assertEquals(List.of("Вторая", "Первая"), garage());
    }

    @Test
    public void aFileThatIsNoBackupIsRefused() throws Exception {
        car("Старая", "E001KX", "99", "9900111111");
        PreferenceActivity settings = settings();
        pick(settings, R.id.menu_item_import, Intent.ACTION_OPEN_DOCUMENT, file("broken.sob", "not a zip".getBytes(StandardCharsets.UTF_8)));
        // A .sob that is not a zip yields no items and is reported by a toast.
        waitFor(() -> settings.getString(R.string.error_import_no_items).equals(ShadowToast.getTextOfLatestToast()));
        pick(settings, R.id.menu_item_import, Intent.ACTION_OPEN_DOCUMENT, file("notes.txt", "notes".getBytes(StandardCharsets.UTF_8)));
        // No dialog will appear to wait for, so a fixed pause and a looper run give the screen its
        // chance before the absence is checked.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNull("only .sob files are read", typesDialog(settings));
        assertEquals(List.of("Старая"), garage());
    }

    private static Activity explorer(FileExplorerType type) throws InterruptedException {
        // extra_fe carries the mode, IMPORT or EXPORT, which decides what a long tap on a file
        // does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileExplorerActivity.class).putExtra("extra_fe", type);
        Activity explorer = Robolectric.buildActivity(FileExplorerActivity.class, intent).setup().get();
        // The first listing is loaded asynchronously, so the explorer is returned only once rows
        // are shown.
        waitFor(() -> !rows(explorer).isEmpty());
        return explorer;
    }

    private static List<String> rows(Activity explorer) {
        RecyclerView list = explorer.findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        // Only rows laid out as children of the RecyclerView are read, so a listing longer than
        // the screen would come back cut short.
        for (int i = 0; i < list.getChildCount(); i++) names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        return names;
    }

    /** A long tap on the row, which opens a folder or picks a file; then waits for the new listing. */
    private static void hold(Activity explorer, String name) throws InterruptedException {
        RecyclerView list = explorer.findViewById(R.id.recycler_view);
        View row = find(list, name);
        while (!row.isLongClickable()) row = (View) row.getParent();
        row.performLongClick();
        // The progress view is shown while a folder is listed; once it hides, the extra looper
        // time lets the new rows bind.
        waitFor(() -> explorer.findViewById(R.id.progress_launch).getVisibility() != View.VISIBLE);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Types the name into the open name dialog and taps Create. */
    private static void name(String name) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_name)).setText(name);
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
    }

    @Test
    public void explorerBrowsesTheStorageFiltersBackupsAndReturnsThePickedOne() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Backups");
        folder.mkdirs();
        // Both files are empty: only their names matter to the listing and the filter.
        Files.write(new File(folder, "cars.sob").toPath(), new byte[0]);
        Files.write(new File(folder, "notes.txt").toPath(), new byte[0]);
        Activity explorer = explorer(FileExplorerType.IMPORT);
        // The first level shows just the storage root, which has to be opened before any folder.
        assertEquals(List.of(explorer.getString(R.string.internal_memory)), rows(explorer));
        hold(explorer, explorer.getString(R.string.internal_memory));
        hold(explorer, "Backups");
        assertEquals(List.of("cars.sob", "notes.txt"), rows(explorer));
        shadowOf(explorer).clickMenuItem(R.id.action_filter);
        // The filter menu item leaves only .sob files in the listing.
        waitFor(() -> rows(explorer).equals(List.of("cars.sob")));

        hold(explorer, "cars.sob");
        // In IMPORT mode a long tap on a file ends the explorer with RESULT_OK and that File under
        // extra_fp.
        assertTrue(explorer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(explorer).getResultCode());
        assertEquals(new File(folder, "cars.sob"), shadowOf(explorer).getResultIntent().getSerializableExtra("extra_fp"));
    }

    @Test
    public void explorerMakesAFolderAndAFileAndAsksBeforeOverwritingABackup() throws Exception {
        Activity explorer = explorer(FileExplorerType.EXPORT);
        hold(explorer, explorer.getString(R.string.internal_memory));
        shadowOf(explorer).clickMenuItem(R.id.action_new_folder);
        name("Backups");
        // The title changes to the new folder's name once the explorer has entered it.
        waitFor(() -> "Backups".equals(explorer.getTitle().toString()));
        shadowOf(explorer).clickMenuItem(R.id.action_export);
        name("");
        // An empty name keeps the dialog open and sets the error on the field instead of creating
        // anything.
        assertEquals(explorer.getString(R.string.error_empty_file_name), String.valueOf(((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_name)).getError()));
        name("mine.sob");
        File made = new File(Environment.getExternalStorageDirectory(), "Backups/mine.sob");
        // The explorer creates the file in the current folder and finishes with it as the result.
        waitFor(explorer::isFinishing);
        assertTrue(made.exists());
        assertEquals(made, shadowOf(explorer).getResultIntent().getSerializableExtra("extra_fp"));

        Activity again = explorer(FileExplorerType.EXPORT);
        hold(again, again.getString(R.string.internal_memory));
        hold(again, "Backups");
        hold(again, "mine.sob");
        // In EXPORT mode a tap on an existing file asks first, so the explorer stays open until
        // the dialog is confirmed.
        assertFalse(again.isFinishing());
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
        assertTrue("overwriting is confirmed", again.isFinishing());
    }
}
