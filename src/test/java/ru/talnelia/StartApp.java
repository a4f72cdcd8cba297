package ru.talnelia;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.talnelia.ui.activity.BaseNavigationActivity;

/**
 * The start (README): creates the real App, launches the launcher activity as Android does,
 * prints what the screen shows and writes target/start.png. Not a test: surefire runs it only when
 * named with -Dtest=StartApp. -Dsteps="click Водители; type et_document 7712345678; click btn_search"
 * drives the screens as a user would (README) and prints the screen after each step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Jobs.class)
public class StartApp {
    /** The picker requests that `pick` answers: the gallery, the document picker, the ringtone picker, the camera. */
    private static final String PICKERS = "android.intent.action.(GET_CONTENT|PICK|OPEN_DOCUMENT|CREATE_DOCUMENT|RINGTONE_PICKER)"
            + "|.*\\.action\\.PICK_IMAGES|" + MediaStore.ACTION_IMAGE_CAPTURE;
    private static final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private static Intent picker;
    private static Object permission;
    /** Per WebView: the address whose page was last fetched, and the links of that page by their text. */
    private static final Map<WebView, String> loaded = new WeakHashMap<>();
    static final Map<WebView, Map<String, String>> links = new WeakHashMap<>(); // the tests browse as the start does
    /** The notifications the app posted, numbered from 1 for the step `notification <n>`. */
    private static final List<Notification> posted = new java.util.ArrayList<>();

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("ru.talnelia");
        launch.setComponent(org.robolectric.RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(launch, 0).activityInfo.getComponentName());
        Robolectric.setupContentProvider(Picked.class, "start.picker");
        example.bank.BankActivity.install(org.robolectric.RuntimeEnvironment.getApplication()); // the stand-in bank apps (stubs/bank)
        // The media framework's part: any sound opens (and plays as silence), so a ringtone gets its title.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        // The host's camera app: a photo request resolves to it, and `pick` plays its part.
        android.content.ComponentName camera = new android.content.ComponentName("host.camera", "host.camera.Camera");
        IntentFilter photo = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        photo.addCategory(Intent.CATEGORY_DEFAULT);
        org.robolectric.shadows.ShadowPackageManager host = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager());
        host.addActivityIfNotPresent(camera);
        host.addIntentFilterForActivity(camera, photo);
        screens.push(open(launch));
        Activity activity = screens.peek().get();
        browse(activity);
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] words = step.trim().split(" ", 3);
            if (words[0].isEmpty()) continue;
            System.out.println("> " + step.trim());
            View root = activity.getWindow().getDecorView();
            String rest = step.trim().substring(words[0].length()).trim();
            Intent next = null;
            switch (words[0]) {
                case "type": {
                    EditText field = (EditText) find(root, words[1]);
                    if (field == null && dialog() != null) field = dialog().findViewById(id(words[1])); // a field of the open dialog
                    if (field == null) throw new IllegalArgumentException("not on the screen: " + words[1]);
                    for (char c : words[2].toCharArray()) field.getText().insert(field.getSelectionEnd(), String.valueOf(c));
                    break;
                }
                case "click": {
                    android.app.Dialog dialog = dialog();
                    View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), step.trim().substring(6)) : null;
                    android.widget.PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
                    if (view == null && popup != null && popup.isShowing()) view = find(popup.getContentView(), rest);
                    if (view == null) view = find(root, step.trim().substring(6));
                    if (view == null) throw new IllegalArgumentException("not on the screen: " + step.trim().substring(6));
                    View item = view;
                    while (item.getParent() instanceof View && !(item.getParent() instanceof android.widget.AdapterView)) item = (View) item.getParent();
                    if (item.getParent() instanceof android.widget.AdapterView) { // an item of a list, as a popup menu's
                        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) item.getParent();
                        int position = list.getPositionForView(item);
                        list.performItemClick(item, position, list.getItemIdAtPosition(position));
                        break;
                    }
                    while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
                    if (view.isEnabled()) view.performClick(); else System.out.println("(disabled: the tap does nothing)");
                    break;
                }
                case "menu":
                    if (!Shadows.shadowOf(activity).clickMenuItem(id(words[1]))) {
                        NavigationView nav = root.findViewById(R.id.nav_view);
                        android.view.MenuItem item = nav == null ? null : nav.getMenu().findItem(id(words[1]));
                        if (item == null) throw new IllegalArgumentException("not on the screen: " + words[1]);
                        ((BaseNavigationActivity) activity).onNavigationItemSelected(item);
                    }
                    break;
                case "swipe": { // a finger moving across the row with this text or id, from a fifth of its width to four fifths
                    String what = rest.substring(0, rest.lastIndexOf(' '));
                    View row = find(root, what);
                    if (row == null) throw new IllegalArgumentException("not on the screen: " + what);
                    while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
                    int[] at = new int[2];
                    row.getLocationInWindow(at);
                    float move = (rest.endsWith(" left") ? -0.02f : 0.02f) * row.getWidth(), x = at[0] + row.getWidth() * (move < 0 ? 0.8f : 0.2f), y = at[1] + row.getHeight() / 2f;
                    long down = android.os.SystemClock.uptimeMillis();
                    for (int i = 0; i <= 31; i++) {
                        int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 31 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                        MotionEvent event = MotionEvent.obtain(down, down + 16L * i, action, x + move * Math.min(i, 30), y, 0);
                        root.dispatchTouchEvent(event);
                        event.recycle();
                    }
                    break;
                }
                case "token": // the FCM token Firebase would hand the app (no Firebase here), where it keeps it
                    activity.getSharedPreferences("internal", 0).edit().putString("fcm_token", words[1]).commit();
                    break;
                case "scan": // a QR code with this text before the camera (the user allows it): the next scan reads it
                    Shadows.shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
                    com.google.firebase.ml.md.kotlin.LiveBarcodeScanningActivity.scannedText = step.trim().substring(5);
                    break;
                case "wait": // lets work that runs in real time (the SBP status poll) go on for <seconds>
                    for (long end = System.currentTimeMillis() + 1000L * Integer.parseInt(words[1]); System.currentTimeMillis() < end; ) settle();
                    break;
                case "hold": { // a long tap
                    View held = find(root, rest);
                    while (!held.isLongClickable() && held.getParent() instanceof View) held = (View) held.getParent();
                    held.performLongClick();
                    break;
                }
                case "allow": case "deny": { // the system's permission dialog: answers the app's last request
                    org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(activity).getLastRequestedPermission();
                    int[] results = new int[asked.requestedPermissions.length];
                    if (words[0].equals("allow")) Shadows.shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
                    else java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
                    answer(activity, asked, results);
                    break;
                }
                case "back": { // an open dialog takes the key first, as on Android
                    android.app.Dialog shown = dialog();
                    if (shown != null && shown.isShowing() && owner(shown) == activity) shown.onBackPressed(); else activity.onBackPressed();
                    break;
                }
                case "pick": { // the system picker's part: answers the request the app started for a result
                    if (picker == null) throw new IllegalStateException("no picker is open");
                    Intent result = new Intent();
                    Intent asked = asked(picker);
                    boolean ringtone = RingtoneManager.ACTION_RINGTONE_PICKER.equals(asked.getAction());
                    File file = new File(rest).getAbsoluteFile();
                    if (Intent.ACTION_CREATE_DOCUMENT.equals(asked.getAction()) && !rest.isEmpty()) file.createNewFile();
                    Uri picked = rest.isEmpty() || ringtone && rest.equals("silent") ? null : Uri.parse("content://start.picker" + file.toURI().getRawPath());
                    if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) { // the camera writes its photo where it was asked to and hands back no data
                        if (picked != null) try (java.io.OutputStream out = activity.getContentResolver().openOutputStream(asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                            java.nio.file.Files.copy(file.toPath(), out);
                        }
                        result = null;
                    } else if (ringtone) result.putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked);
                    else result.setData(picked);
                    Shadows.shadowOf(activity).receiveResult(picker, rest.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
                    picker = null;
                    break;
                }
                case "link": { // the browser's part: a tap on a link of the shown page
                    if (span(root, rest)) break; // or a link in a screen's text
                    for (Map.Entry<WebView, Map<String, String>> page : links.entrySet()) {
                        String href = page.getKey().isShown() ? page.getValue().get(rest) : null;
                        if (href == null) continue;
                        WebViewClient client = Shadows.shadowOf(page.getKey()).getWebViewClient();
                        if (client.shouldOverrideUrlLoading(page.getKey(), request(href, false))) break;
                        page.getKey().loadUrl(href);
                        loaded.remove(page.getKey());
                        break;
                    }
                    break;
                }
                case "open": { // the system's part: another app or the browser opens this address
                    next = new Intent(Intent.ACTION_VIEW, Uri.parse(rest)).addCategory(Intent.CATEGORY_BROWSABLE)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                }
                case "launch": // the user leaves the app (its screens close) and starts it again from its icon
                    screens.peek().pause().stop();
                    while (!screens.isEmpty()) screens.pop().destroy();
                    screens.push(open(launch));
                    activity = screens.peek().get();
                    break;
                case "start": { // the system's part: a screen with the extras it reads (pkg.Enum.CONSTANT is that constant)
                    String[] parts = rest.split(" ");
                    next = new Intent().setClassName(activity, parts[0]);
                    for (int i = 1; i < parts.length; i++) {
                        String[] pair = parts[i].split("=", 2);
                        int dot = pair[1].contains(":") ? -1 : pair[1].lastIndexOf('.'); // an address is plain text
                        Class<?> type = dot < 0 ? null : Class.forName(pair[1].substring(0, dot), false, StartApp.class.getClassLoader());
                        if (pair[0].equals("extra_go")) { // the app's garage object (Parcelable) of this type, as the app makes one
                            next.putExtra(pair[0], app.fines.store.GarageHelper.createByType(pair[1]));
                        } else if (type != null && type.isEnum()) {
                            next.putExtra(pair[0], (java.io.Serializable) Enum.valueOf(type.asSubclass(Enum.class), pair[1].substring(dot + 1)));
                        } else {
                            next.putExtra(pair[0], pair[1]);
                        }
                    }
                    break;
                }
                case "push": { // Firebase's part: a data message handed to the messaging service in the manifest
                    Map<String, String> data = new HashMap<>();
                    for (String pair : rest.split(",")) {
                        data.put(pair.split("=", 2)[0].trim(), pair.split("=", 2)[1]);
                    }
                    messaging().onMessageReceived(new RemoteMessage.Builder("ru.talnelia@fcm.googleapis.com").setData(data).build());
                    break;
                }
                case "newtoken": // Firebase hands the app a new push token
                    messaging().onNewToken(words[1]);
                    break;
                case "notification": // taps a posted notification, as the system does
                    posted.get(Integer.parseInt(words[1]) - 1).contentIntent.send();
                    break;
                case "broadcast":
                    activity.sendBroadcast(new Intent(words[1]).setPackage(activity.getPackageName()));
                    break;
                default:
                    throw new IllegalArgumentException("steps: type <id> <text>, click <text or id>, hold <text or id>, menu <id>, back, token <fcm token>, scan <text>, "
                            + "allow, deny, pick [path], swipe <text or id> left|right, link <text>, open <uri>, start <activity class> [key=value ...], push <key=value,...>, "
                            + "newtoken <token>, notification <n>, broadcast <action>, wait <seconds>, launch");
            }
            settle();
            org.robolectric.shadows.ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
            if (request != null && request != permission && granted(activity, request.requestedPermissions)) { // the system answers at once, with no dialog
                permission = request;
                answer(activity, request, new int[request.requestedPermissions.length]);
                settle();
            }
            browse(activity);
            for (Intent started; (started = next != null ? next : Shadows.shadowOf(activity).getNextStartedActivity()) != null; next = null) {
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(started.getAction())) continue; // shown as "Permission asked"
                if (started.getComponent() == null) {
                    ResolveInfo app = activity.getPackageManager().resolveActivity(started, 0);
                    if (app != null && app.activityInfo.packageName.equals(activity.getPackageName())) {
                        started.setComponent(app.activityInfo.getComponentName());
                    } else {
                        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(started.getAction())) continue; // printed as a permission request
                        if (asked(started).getAction() != null && asked(started).getAction().matches(PICKERS)) picker = started;
                        System.out.println((picker != started ? "Outside the app: " : MediaStore.ACTION_IMAGE_CAPTURE.equals(started.getAction()) ? "Camera: " : "Picker: ") + started);
                        continue;
                    }
                }
                launch(started);
                browse(screens.peek().get());
            }
            // A screen that finished under the top one goes; one on top hands its result back to the one below, which comes back.
            screens.removeIf(screen -> screen != screens.peek() && screen.get().isFinishing() && screen.destroy() != null);
            while (screens.peek().get().isFinishing() && screens.size() > 1) {
                ActivityController<? extends Activity> finished = screens.pop().pause().stop().destroy();
                Activity done = finished.get();
                screens.peek().restart().resume();
                int code = Shadows.shadowOf(done).getResultCode();
                android.os.Bundle handed = Shadows.shadowOf(done).getResultIntent() == null ? null : Shadows.shadowOf(done).getResultIntent().getExtras();
                if (handed != null && handed.size() >= 0) System.out.println("Result " + (code == Activity.RESULT_OK ? "OK" : code) + ": " + handed);
                try {
                    Shadows.shadowOf(screens.peek().get()).receiveResult(finished.getIntent(), code, Shadows.shadowOf(done).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started with startActivity: no result goes back
                }
                settle();
                browse(screens.peek().get());
            }
            activity = screens.peek().get();
            if (activity.isFinishing()) {
                System.out.println("The app closed.");
                return;
            }
            show(activity);
            notifications();
            downloads(activity);
        }
        if (System.getProperty("steps", "").isEmpty()) show(activity);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    /** The files that `pick` hands out, content://start.picker/<path on this machine>, as a picker's provider serves them. */
    public static class Picked extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) {
            String type = java.net.URLConnection.guessContentTypeFromName(uri.getPath());
            return type != null ? type : "application/octet-stream";
        }
        @Override public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return android.os.ParcelFileDescriptor.open(new File(uri.getPath()), android.os.ParcelFileDescriptor.parseMode(mode));
        }
        @Override public android.database.Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            File file = new File(uri.getPath());
            if (columns == null) columns = new String[] {android.provider.OpenableColumns.DISPLAY_NAME, android.provider.OpenableColumns.SIZE};
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = columns[i].equals(android.provider.OpenableColumns.DISPLAY_NAME) ? file.getName()
                        : columns[i].equals(android.provider.OpenableColumns.SIZE) ? (Object) file.length()
                        : columns[i].equals("_data") ? file.getPath() : null; // the path, as media and file providers answer
            }
            cursor.addRow(row);
            return cursor;
        }
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues values, String where, String[] args) { return 0; }
    }

    /** Starts a screen as Android does by its launch mode: singleTop on top and singleTask in the stack get onNewIntent. */
    private static void launch(Intent intent) throws Exception {
        ActivityInfo info = screens.peek().get().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        ActivityController<? extends Activity> target = null;
        for (ActivityController<? extends Activity> screen : screens) {
            boolean same = screen.get().getComponentName().equals(intent.getComponent());
            if (same && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                    || screen == screens.peek() && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                    || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0))) {
                target = screen;
                break;
            }
        }
        if (target == null) {
            screens.peek().pause().stop();
            screens.push(open(intent));
            return;
        }
        if (target == screens.peek()) {
            target.pause().newIntent(intent).resume();
        } else {
            screens.peek().pause().stop();
            while (screens.peek() != target) {
                screens.peek().get().finish();
                screens.pop().destroy();
            }
            target.restart().newIntent(intent).resume();
        }
        settle();
    }

    /**
     * The browser's part (no browser engine here, no rendering or scripts): a page that a WebView of
     * the screen was told to load is fetched through this JVM's settings (the stand-in server
     * answers), its text and links are printed, and the app's WebViewClient is called as a browser
     * calls it: onPageStarted, shouldOverrideUrlLoading for each redirect, onPageFinished.
     */
    static void browse(Activity activity) throws Exception {
        for (boolean again = true; again; ) {
            again = false;
            for (WebView web : webViews(activity.getWindow().getDecorView(), new java.util.ArrayList<>())) {
                String url = Shadows.shadowOf(web).getLastLoadedUrl();
                if (url == null || url.equals(loaded.get(web))) continue;
                loaded.put(web, url);
                again = true;
                WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
                client.onPageStarted(web, url, null);
                String page = null;
                for (int hop = 0; hop < 10 && url.startsWith("http"); hop++) {
                    HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
                    http.setInstanceFollowRedirects(false);
                    int code = http.getResponseCode();
                    if (code / 100 == 3 && http.getHeaderField("Location") != null) {
                        url = java.net.URI.create(url).resolve(http.getHeaderField("Location")).toString(); // any scheme, as myapp://
                        if (client.shouldOverrideUrlLoading(web, request(url, true))) break;
                        continue;
                    }
                    try (InputStream in = code < 400 ? http.getInputStream() : http.getErrorStream()) {
                        page = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                    System.out.println("Page " + url + " (" + code + ")");
                    break;
                }
                if (page == null) {
                    settle();
                    continue;
                }
                Map<String, String> found = new LinkedHashMap<>();
                Matcher a = Pattern.compile("<a\\s[^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE).matcher(page);
                while (a.find()) found.put(text(a.group(2)), java.net.URI.create(url).resolve(a.group(1).replace("&amp;", "&")).toString());
                links.put(web, found);
                System.out.println("  " + text(page));
                for (Map.Entry<String, String> link : found.entrySet()) System.out.println("  link: " + link.getKey() + " -> " + link.getValue());
                client.onPageFinished(web, url);
                settle();
            }
        }
    }

    /** Taps the link with this text in a shown text view, as a finger on it does. */
    private static boolean span(View view, String what) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText() instanceof android.text.Spanned) {
            android.text.Spanned text = (android.text.Spanned) ((TextView) view).getText();
            for (android.text.style.ClickableSpan link : text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)) {
                if (!what.contentEquals(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)))) continue;
                link.onClick(view);
                return true;
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (span(((ViewGroup) view).getChildAt(i), what)) return true;
        }
        return false;
    }

    private static String text(String html) {
        return html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", " ").replaceAll("<[^>]*>", " ").replace("&nbsp;", " ")
                .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&").replaceAll("\\s+", " ").trim();
    }

    private static java.util.List<WebView> webViews(View view, java.util.List<WebView> found) {
        if (view instanceof WebView) found.add((WebView) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) webViews(((ViewGroup) view).getChildAt(i), found);
        return found;
    }

    /** Hands the system's answer to a permission request to the activity, which then takes a next request. */
    private static void answer(Activity activity, org.robolectric.shadows.ShadowActivity.PermissionsRequest asked, int[] results) {
        org.robolectric.util.ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    private static boolean granted(Activity activity, String[] permissions) {
        for (String name : permissions) if (activity.checkSelfPermission(name) != android.content.pm.PackageManager.PERMISSION_GRANTED) return false;
        return true;
    }

    /** The dialog on top: the latest one still showing (one that closed over it, as the SBP banks list, is gone). */
    private static android.app.Dialog dialog() {
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    /** The request itself, or the one inside a chooser. */
    private static Intent asked(Intent intent) {
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    private static WebResourceRequest request(String url, boolean redirect) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return redirect; }
            @Override public boolean hasGesture() { return !redirect; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup();
        settle();
        return screen;
    }

    /**
     * Lets the app work for a while: the main looper's clock runs on (the fine search polls every 10 s),
     * longer while a fine search is under way (up to 5 minutes of the app's time).
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 60 || i < 600 && !app.fines2.FineApi.getInstance().getPending().isEmpty(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Jobs.run();
            Thread.sleep(30);
        }
        for (int quiet = 0, i = 0; quiet < 3 && i < 400; i++) { // then the app's background work (slow on a loaded machine) and what it hands on
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            quiet = busy() ? 0 : quiet + 1;
        }
    }

    /** Whether a thread of the app's background work (RxJava, coroutines) is running. */
    private static boolean busy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getState() == Thread.State.RUNNABLE && thread.getName().matches("RxCachedThreadScheduler.*|DefaultDispatcher-worker.*")) return true;
        }
        return false;
    }

    /** The app's messaging service, the one the manifest names for Firebase's messaging event. */
    private static FirebaseMessagingService messaging() throws Exception {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage("ru.talnelia");
        String name = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().resolveService(event, 0).serviceInfo.name;
        return (FirebaseMessagingService) Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), event).create().get();
    }

    /** Prints each notification posted since the last step: title | text [its layout's texts] -> the screen it opens. */
    private static void notifications() {
        NotificationManager manager = (NotificationManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (Notification n : Shadows.shadowOf(manager).getAllNotifications()) {
            if (posted.contains(n)) continue;
            posted.add(n);
            String layout = n.contentView == null ? "" : " [" + texts(n.contentView.apply(org.robolectric.RuntimeEnvironment.getApplication(), null)).trim() + "]";
            System.out.println("Notification " + posted.size() + ": " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT) + layout
                    + " -> " + Shadows.shadowOf(n.contentIntent).getSavedIntent().getComponent().getShortClassName());
        }
    }

    /** The system's download manager (the host's): prints each request the app handed it, and the server's answer to it. */
    private static long downloaded;

    private static void downloads(Activity activity) throws Exception {
        android.app.DownloadManager manager = (android.app.DownloadManager) activity.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        for (android.app.DownloadManager.Request r; (r = Shadows.shadowOf(manager).getRequest(downloaded)) != null; downloaded++) { // ids from 0
            org.robolectric.shadows.ShadowDownloadManager.ShadowRequest request = Shadows.shadowOf(r);
            HttpURLConnection http = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            byte[] body;
            try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) { body = in.readAllBytes(); }
            System.out.println("Download " + (downloaded + 1) + ": " + request.getUri() + " -> " + request.getDestination().getLastPathSegment()
                    + " (" + request.getTitle() + "; " + http.getResponseCode() + " " + http.getContentType() + ", " + body.length + " bytes"
                    + (new String(body, 0, Math.min(5, body.length), StandardCharsets.ISO_8859_1).equals("%PDF-") ? ", a PDF" : "") + ")");
        }
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder b = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) b.append(texts(((ViewGroup) view).getChildAt(i)));
        return b.toString();
    }

    private static int id(String name) {
        return org.robolectric.RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "ru.talnelia");
    }

    private static androidx.appcompat.widget.Toolbar toolbar(View view) {
        if (view instanceof androidx.appcompat.widget.Toolbar) return (androidx.appcompat.widget.Toolbar) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            androidx.appcompat.widget.Toolbar found = toolbar(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Whether the view is on the screen: shown, and not one of a pager's pages beside the current one. */
    private static boolean shown(View view) {
        return view.isShown() && !(view.getParent() instanceof androidx.viewpager.widget.ViewPager pager
                && view.getLeft() / Math.max(1, pager.getWidth()) != pager.getCurrentItem()) && !covered(view);
    }

    /** Whether an opaque sibling drawn over the view hides all of it, as a fragment added over another one. */
    private static boolean covered(View view) {
        if (!(view.getParent() instanceof android.widget.FrameLayout frame)) return false;
        for (int i = frame.indexOfChild(view) + 1; i < frame.getChildCount(); i++) {
            View over = frame.getChildAt(i);
            if (over.getVisibility() == View.VISIBLE && over.getBackground() != null && over.getBackground().getOpacity() == android.graphics.PixelFormat.OPAQUE
                    && over.getLeft() <= view.getLeft() && over.getTop() <= view.getTop() && over.getRight() >= view.getRight() && over.getBottom() >= view.getBottom()) return true;
        }
        return false;
    }

    /** The first view on the screen with this text, or with this id name. */
    private static View find(View view, String what) {
        if (!shown(view)) return null;
        if (view instanceof TextView && what.contentEquals(((TextView) view).getText())) return view;
        if (view.getId() != View.NO_ID && view.getId() == id(what)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), what);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void show(Activity activity) {
        View root = activity.getWindow().getDecorView();
        CharSequence title = activity instanceof androidx.appcompat.app.AppCompatActivity
                && ((androidx.appcompat.app.AppCompatActivity) activity).getSupportActionBar() != null
                ? ((androidx.appcompat.app.AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        System.out.println("Screen: " + activity.getClass().getSimpleName() + "  title: " + title);
        print(root, "");
        NavigationView nav = root.findViewById(R.id.nav_view);
        if (nav != null) {
            Menu menu = nav.getMenu();
            StringBuilder items = new StringBuilder("Drawer:");
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) items.append(" [").append(menu.getItem(i).getTitle()).append(']');
            }
            System.out.println(items);
        }
        android.app.Dialog dialog = dialog();
        if (dialog != null && dialog.isShowing() && (dialog.getOwnerActivity() == activity || owner(dialog) == activity)) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        android.widget.PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            System.out.println("Popup:");
            print(popup.getContentView(), "  ");
        }
        androidx.appcompat.widget.Toolbar toolbar = toolbar(root);
        if (toolbar != null) {
            Menu options = toolbar.getMenu();
            StringBuilder items = new StringBuilder("Toolbar:");
            for (int i = 0; i < options.size(); i++) {
                if (options.getItem(i).isVisible()) items.append(" [").append(options.getItem(i).getTitle()).append(']');
            }
            System.out.println(items);
        }
        Object request = Shadows.shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != permission) {
            System.out.println("Permission asked: " + String.join(", ", ((org.robolectric.shadows.ShadowActivity.PermissionsRequest) request).requestedPermissions) + " (allow or deny)");
        }
        if (request != null) permission = request;
        if (ShadowToast.getLatestToast() != null) System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    /** The activity a dialog was made in. */
    private static android.content.Context owner(android.app.Dialog dialog) {
        android.content.Context context = dialog.getContext();
        while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) context = ((android.content.ContextWrapper) context).getBaseContext();
        return context;
    }

    private static void print(View view, String indent) {
        if (!shown(view)) return;
        if (view instanceof android.widget.CompoundButton) { // a switch or check box: its state, and an error it shows
            android.widget.CompoundButton box = (android.widget.CompoundButton) view;
            System.out.println(indent + (box.isChecked() ? "[x] " : "[ ] ") + box.getText() + (box.isEnabled() ? "" : " (disabled)")
                    + (box.getError() != null ? " error: " + box.getError() : ""));
            return;
        }
        if (view instanceof TextView && ((TextView) view).getError() != null) System.out.println(indent + "error: " + ((TextView) view).getError());
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText() + (view.isClickable() && !view.isEnabled() ? " (disabled)" : ""));
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println(indent + "(" + ((TextView) view).getHint() + ")");
        } else if (view instanceof android.widget.Checkable) { // a switch or box without text: its state
            System.out.println(indent + (((android.widget.Checkable) view).isChecked() ? "[on]" : "[off]") + (view.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof android.widget.ImageButton && view.getContentDescription() != null) { // an icon button: what it says to a reader
            System.out.println(indent + "<" + view.getContentDescription() + ">");
        }
        if (view instanceof TextView && ((TextView) view).getError() != null) System.out.println(indent + "  error: " + ((TextView) view).getError());
        if (view instanceof ViewGroup && !(view instanceof NavigationView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
