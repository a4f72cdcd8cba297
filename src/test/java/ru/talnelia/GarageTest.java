/*
 * Robolectric tests that drive the garage screens end to end, much as a user would. The drawer in
 * the search screen starts the garage list, and the list's add or edit action starts the editor.
 * Fields are filled by tapping keys on the app's own keyboard view. Each save is judged by the
 * toast it ends with, and the list is then paused and resumed to stand for coming back from the
 * editor. The `list` field holds the controller of the last list opened, so back() only works
 * after open(). The photo tests register a camera activity and write PNG files, and the sync test
 * reads the lines the server logged.
 */
package ru.talnelia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.Keyboard;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ru.talnelia.db.table.GarageObject;
import ru.talnelia.feature_keyboard.MyKeyboardView;
import ru.talnelia.ui.cropper.CropImageActivity;
import ru.talnelia.ui.fine.view.FinesListActivity;
import ru.talnelia.ui.fine.search.SearchActivity;
import ru.talnelia.ui.garage.edit.GarageObjectEditActivity;
import ru.talnelia.ui.garage.view.GarageListActivity;

@RunWith(RobolectricTestRunner.class)
public class GarageTest {

    /**
     * Set by open() and reused by back(); each open() replaces it, so back() always resumes the
     * list opened last.
     */
    private ActivityController<GarageListActivity> list;

    @After
    public void tearDown() {
        // Runs after every test; the tests expect to start with an empty garage, for example
        // leavingWithUnsavedChangesAsksFirst expects the empty view.
        Singletons.reset();
    }

    /** Opens the garage list the way the drawer does. */
    private GarageListActivity open(int navItem) {
        // The drawer lives in SearchActivity, so one is fully set up just to select the item; the
        // list is then built from the intent that selection started, which differs by navItem
        // (cars or drivers).
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Menu menu = ((NavigationView) search.findViewById(R.id.nav_view)).getMenu();
        search.onNavigationItemSelected(menu.findItem(navItem));
        list = Robolectric.buildActivity(GarageListActivity.class, shadowOf(search).getNextStartedActivity()).setup();
        // Idling lets posted work, such as the first load, reach the views before the caller reads
        // them.
        ShadowLooper.idleMainLooper();
        return list.get();
    }

    /** The list comes back to the front once the editor is closed. */
    private GarageListActivity back() {
        // Pausing and resuming stands for the editor closing; the assertions after back() rely on
        // the resume bringing in what the editor saved.
        list.pause().resume();
        ShadowLooper.idleMainLooper();
        return list.get();
    }

    /** Starts the editor the list asked for. */
    private GarageObjectEditActivity editor(Activity from) {
        // Takes the intent the list just started, so it must be called right after the add or edit
        // click; a later call would see a different intent or none.
        Intent intent = shadowOf(from).getNextStartedActivity();
        GarageObjectEditActivity edit = Robolectric.buildActivity(GarageObjectEditActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return edit;
    }

    /** Focuses the field and taps its letters on the app's keyboard. */
    private static void type(Activity activity, int fieldId, String text) {
        // Focus comes first because the keys type into the focused field; idling lets the keyboard
        // attach to it.
        activity.findViewById(fieldId).requestFocus();
        ShadowLooper.idleMainLooper();
        MyKeyboardView keyboard = activity.findViewById(R.id.kvKeyboard);
        for (char c : text.toCharArray()) {
            // Finds the key whose first code equals the character; a character with no such key is
            // skipped. Typing "А" presses the key with that code, and the field then shows "A", as
            // the first test asserts.
            for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
                if (key.codes[0] != c) continue;
                // Key coordinates do not include the view's padding, so it is added to reach the
                // key's centre: a key at x=10 with width 40 and left padding 8 is touched at x=38.
                float x = key.x + key.width / 2f + keyboard.getPaddingLeft(), y = key.y + key.height / 2f + keyboard.getPaddingTop();
                long t = SystemClock.uptimeMillis();
                // A DOWN followed 50 ms later by an UP at the same point makes a single tap on
                // that key.
                keyboard.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                keyboard.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                // One character presses one key only, even if a later key has the same code.
                break;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private static void name(Activity activity, String name) {
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
    }

    /** Taps Save and returns the toast it ends with. */
    private static String save(Activity edit) {
        // The count is taken before the click, so the wait ends on a new toast rather than on one
        // left from earlier.
        int toasts = ShadowToast.shownToastCount();
        edit.findViewById(R.id.btn_save).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lets the background work finish. */
    private static void waitFor(BooleanSupplier done) {
        // Polls up to 500 times at 20 ms, about ten seconds in all, idling the main looper each
        // round so that results posted back from background work are delivered.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Leaves the editor filled but unsaved, so each test chooses whether to save it, leave it or
     * inspect it.
     */
    private GarageObjectEditActivity addCar() {
        GarageListActivity list = open(R.id.nav_autos);
        shadowOf(list).clickMenuItem(R.id.action_add);
        GarageObjectEditActivity edit = editor(list);
        name(edit, "Моя");
        type(edit, R.id.et_car_number1, "А");
        type(edit, R.id.et_car_number2, "123");
        type(edit, R.id.et_car_number3, "ВС");
        type(edit, R.id.et_car_number_region, "77");
        type(edit, R.id.et_document, "1234567890");
        return edit;
    }

    private GarageObjectEditActivity addLicence(String digits) {
        GarageListActivity list = open(R.id.nav_drivers);
        // The drivers list starts empty here, so the button in its empty view is the way to add,
        // not the menu.
        list.findViewById(R.id.ev_empty).findViewById(R.id.btn_two_empty_fragment_template).performClick();
        GarageObjectEditActivity edit = editor(list);
        type(edit, R.id.et_document, digits);
        return edit;
    }

    /** A picture in the external cache, where the camera writes and the gallery reads. */
    private static File png(String name) throws Exception {
        // The name must match what the reader expects: the camera test passes the last segment of
        // the capture's output URI, and the gallery test shares the file through the FileProvider.
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            // A blank 640x480 bitmap saved as PNG gives an image that decodes; the quality of 100
            // does not matter for PNG.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int tabs(Activity list) {
        // The tab strip's first child holds one view per tab, so its child count is the number of
        // items the list shows.
        return ((android.view.ViewGroup) ((SmartTabLayout) list.findViewById(R.id.viewpager_tab)).getChildAt(0)).getChildCount();
    }

    /** The first tab's title. */
    private static String tab(Activity list) {
        // Tab titles sit in a custom layout, so the text is read from its custom_text view.
        return ((TextView) ((SmartTabLayout) list.findViewById(R.id.viewpager_tab)).getTabAt(0).findViewById(R.id.custom_text)).getText().toString();
    }

    private static void confirm() {
        // Presses the positive button of the latest dialog (the leave prompt or the delete
        // prompt); idling lets its action take effect.
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void newUserAddsACarAndALicenceAndTheListsShowThem() {
        GarageObjectEditActivity edit = addCar();
        // The keyboard writes Latin letters, and the document digits come out grouped as 2, 2 and
        // 6.
        assertEquals("A", text(edit, R.id.et_car_number1));
        assertEquals("12 34 567890", text(edit, R.id.et_document));
        assertEquals(edit.getString(R.string.saved_success_message), save(edit));
        GarageListActivity cars = back();
        assertEquals(View.GONE, cars.findViewById(R.id.ev_empty).getVisibility());
        assertEquals("A123BC 77", tab(cars));
        assertEquals("Моя", text(cars, R.id.tv_name));

        GarageObjectEditActivity licence = addLicence("1234567890");
        assertEquals(edit.getString(R.string.saved_success_message), save(licence));
        GarageListActivity drivers = back();
        assertEquals(1, tabs(drivers));
        assertEquals("1234567890", text(drivers, R.id.tv_document));
        assertEquals(1, tabs(open(R.id.nav_autos)));
    }

    @Test
    public void aMotoIsAddedThroughItsTab() {
        GarageListActivity list = open(R.id.nav_autos);
        shadowOf(list).clickMenuItem(R.id.action_add);
        GarageObjectEditActivity edit = editor(list);
        ((TabLayout) edit.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab 1 is the moto plate layout, whose second part takes letters, so it uses a plain text
        // input type.
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) edit.findViewById(R.id.et_moto_number2)).getInputType()); // the letters keyboard
        type(edit, R.id.et_moto_number1, "1234");
        type(edit, R.id.et_moto_number2, "АВ");
        type(edit, R.id.et_moto_number_region, "77");
        type(edit, R.id.et_document, "1234567890");
        save(edit);
        GarageListActivity motos = back();
        assertEquals("1234AB 77", tab(motos));
        assertEquals(View.VISIBLE, motos.findViewById(R.id.moto_number_frame).getVisibility());
        assertEquals("AB", text(motos, R.id.moto_number2));
    }

    /** Opens the shown car in the editor and retypes its region. */
    private GarageObjectEditActivity editRegion(GarageListActivity cars) {
        cars.findViewById(R.id.ic_edit).performClick();
        GarageObjectEditActivity edit = editor(cars);
        assertEquals("123", text(edit, R.id.et_car_number2));
        ((EditText) edit.findViewById(R.id.et_car_number_region)).setText("");
        type(edit, R.id.et_car_number_region, "99");
        return edit;
    }

    @Test
    public void editingACarUpdatesItsRow() {
        save(addCar());
        GarageObjectEditActivity edit = editRegion(back());
        name(edit, "Служебная");
        assertEquals(edit.getString(R.string.updated_success_message), save(edit));
        GarageListActivity cars = back();
        assertEquals(1, tabs(cars));
        assertEquals("A123BC 99", tab(cars));
        assertEquals("Служебная", text(cars, R.id.tv_name));
    }

    @Test
    public void addOnAListOpenedWithoutItsFilterMakesADriver() {
        // Built with no intent, so the list gets no filter extra.
        GarageListActivity list = Robolectric.buildActivity(GarageListActivity.class).setup().get(); // shown as the drivers list
        shadowOf(list).clickMenuItem(R.id.action_add);
        // "extra_go" carries the new object to the editor; without a filter its type comes out as
        // "driver".
        GarageObject added = shadowOf(list).getNextStartedActivity().getParcelableExtra("extra_go");
        assertEquals("driver", added.getType());
    }

    @Test
    public void aLicenceWithTooFewDigitsCannotBeSaved() {
        GarageObjectEditActivity edit = addLicence("12345");
        // Five digits are fewer than the ten that the saving tests type, so Save stays disabled.
        assertFalse(edit.findViewById(R.id.btn_save).isEnabled());
    }

    @Test
    public void leavingWithUnsavedChangesAsksFirst() {
        GarageObjectEditActivity edit = addCar();
        edit.onBackPressed();
        // Fields were changed, so the back press shows a prompt instead of finishing.
        assertFalse(edit.isFinishing());
        confirm();
        assertTrue(edit.isFinishing());
        // Nothing was stored, so the list still shows its empty view.
        assertEquals(View.VISIBLE, back().findViewById(R.id.ev_empty).getVisibility());
    }

    @Test
    public void deletingTheShownCarShowsTheOtherOne() {
        save(addCar());
        GarageListActivity cars = back();
        shadowOf(cars).clickMenuItem(R.id.action_add);
        GarageObjectEditActivity edit = editor(cars);
        name(edit, "Вторая");
        type(edit, R.id.et_car_number1, "О");
        type(edit, R.id.et_car_number2, "777");
        type(edit, R.id.et_car_number3, "ОО");
        type(edit, R.id.et_car_number_region, "99");
        type(edit, R.id.et_document, "9900111222");
        save(edit);
        cars = back();
        assertEquals(2, tabs(cars));
        // The first car saved is the page shown before the delete, so that is the one removed.
        assertEquals("Моя", text(cars, R.id.tv_name));
        cars.findViewById(R.id.ic_delete).performClick();
        confirm();
        // After the delete, the only tab left is the second car.
        assertEquals("O777OO 99", tab(cars));
        assertEquals("Вторая", text(cars, R.id.tv_name)); // the page is built for the remaining car
    }

    @Test
    public void theSelectIconSearchesFinesForTheShownCar() {
        save(addCar());
        GarageListActivity cars = back();
        cars.findViewById(R.id.ic_select).performClick();
        Intent fines = shadowOf(cars).getNextStartedActivity();
        assertEquals(FinesListActivity.class.getName(), fines.getComponent().getClassName());
        // "extra_m" holds the search parameters: the plate without its region under "num" and the
        // document under "sts".
        HashMap<?, ?> params = (HashMap<?, ?>) fines.getSerializableExtra("extra_m");
        assertEquals("A123BC", params.get("num"));
        assertEquals("1234567890", params.get("sts"));
    }

    @Test
    public void aCameraPhotoIsCroppedShownAndDeletedWithTheDriver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted in advance, and a camera activity with an IMAGE_CAPTURE filter
        // in the DEFAULT category is registered, so the capture intent resolves.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ComponentName camera = new ComponentName("org.example.camera", "org.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);

        GarageObjectEditActivity edit = addLicence("1234567890");
        name(edit, "Мои права");
        edit.findViewById(R.id.iv_image).performClick();
        // Tapping the image opens a popup menu whose first row is the camera action.
        ListView items = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(R.id.action_camera, ((MenuItem) items.getAdapter().getItem(0)).getItemId());
        items.performItemClick(null, 0, 0);
        Intent capture = shadowOf(edit).getNextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the picture under the output URI's name before the result is delivered, as a
        // camera would.
        png(output.getLastPathSegment());
        shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, null);

        Intent cropIntent = shadowOf(edit).getNextStartedActivity();
        // recreate() rebuilds the crop screen as a rotation does, so the crop must survive being
        // recreated.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().recreate().get(); // turned on its side
        // The image loads in the background; cropping before the progress view hides would act on
        // nothing.
        waitFor(() -> crop.findViewById(R.id.loading_progress_bar_layout).getVisibility() == View.GONE);
        crop.findViewById(R.id.button_crop).performClick();
        waitFor(crop::isFinishing);
        // The crop's own result code and intent are handed back to the editor, which then stores
        // the photo.
        shadowOf(edit).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertEquals("Мои права", text(edit, R.id.et_name)); // what was typed stays with the photo
        assertEquals("12 34 567890", text(edit, R.id.et_document));
        save(edit);

        GarageListActivity drivers = back();
        // The stored photo lies in the app's files directory, under the file name from the crop
        // intent's "to" extra.
        File photo = new File(app.getFilesDir(), new File(cropIntent.getStringExtra("to")).getName());
        Bitmap shown = ((BitmapDrawable) ((ImageView) drivers.findViewById(R.id.iv_image)).getDrawable()).getBitmap();
        // sameAs compares pixels, so the list shows exactly the stored photo.
        assertTrue(shown.sameAs(BitmapFactory.decodeFile(photo.getPath())));
        drivers.findViewById(R.id.ic_delete).performClick();
        confirm();
        assertEquals(View.VISIBLE, drivers.findViewById(R.id.ev_empty).getVisibility());
        // Deleting the driver also removes its photo file.
        assertFalse(photo.exists());
    }

    @Test
    public void aGalleryPictureGoesToTheCrop() throws Exception {
        GarageObjectEditActivity edit = addLicence("1234567890");
        edit.findViewById(R.id.iv_image).performClick();
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(R.id.action_gallery, ((MenuItem) items.getAdapter().getItem(1)).getItemId());
        items.performItemClick(null, 1, 1);
        Intent pick = shadowOf(edit).getNextStartedActivity();
        // The picked image is offered as a content URI through the app's file provider.
        Uri picked = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "ru.talnelia.fileprovider", png("picked.png"));
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Moves the looper clock on by 500 ms so that delayed work which starts the crop gets to
        // run.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent crop = shadowOf(edit).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // "from" carries the picked URI as a string.
        assertEquals(picked.toString(), crop.getStringExtra("from"));
    }

    /** Whether the server got a garage holding this text after its first {@code seen} lines. */
    private static BooleanSupplier received(int seen, String text) {
        // Only lines from index seen onward count, so lines from earlier tests are ignored; a
        // match is a line that starts with "garage " and contains the text.
        return () -> Server.log.subList(seen, Server.log.size()).stream().anyMatch(l -> l.startsWith("garage ") && l.contains(text));
    }

    @Test
    public void syncSendsTheGarageToTheServer() throws Exception {
        Server.start();
        int seen = Server.log.size(); // lines other tests made stay out
        save(addLicence("5500123456"));
        save(addCar());
        GarageListActivity cars = back();
        // The token is written to the "internal" preferences before the sync click.
        RuntimeEnvironment.getApplication().getSharedPreferences("internal", 0).edit().putString("fcm_token", "t1").commit();
        Menu menu = cars.getOptionsMenu();
        assertTrue(menu.findItem(R.id.action_sync).isVisible());
        shadowOf(cars).clickMenuItem(R.id.action_sync);
        // The wait ends once the sync item hides after the click.
        waitFor(() -> !menu.findItem(R.id.action_sync).isVisible());
        waitFor(received(seen, "\"carNumber\":\"A123BC\""));
        // The licence saved earlier reaches the server in the same sync as the car.
        assertTrue(received(seen, "\"docNumber\":\"5500123456\"").getAsBoolean());

        save(editRegion(cars)); // a change is sent by itself
        // The new region must appear in a fresh garage line after the edit is saved.
        waitFor(received(seen, "\"carRegion\":\"99\""));
    }
}
