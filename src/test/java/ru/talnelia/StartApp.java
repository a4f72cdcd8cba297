package ru.talnelia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import ru.talnelia.ui.activity.BaseNavigationActivity;

/**
 * The start (README): creates the real App, launches the launcher activity as Android does,
 * prints what the screen shows and writes target/start.png. Not a test: surefire runs it only when
 * named with -Dtest=StartApp. -Dsteps="click Водители; type et_document 7712345678; click btn_search"
 * drives the screens as a user would (README) and prints the screen after each step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("ru.talnelia");
        launch.setComponent(org.robolectric.RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(launch, 0).activityInfo.getComponentName());
        Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
        Deque<Intent> starts = new ArrayDeque<>();
        example.bank.BankActivity.install(org.robolectric.RuntimeEnvironment.getApplication()); // the stand-in bank apps (stubs/bank)
        screens.push(open(launch));
        Activity activity = screens.peek().get();
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] words = step.trim().split(" ", 3);
            if (words[0].isEmpty()) continue;
            System.out.println("> " + step.trim());
            View root = activity.getWindow().getDecorView();
            switch (words[0]) {
                case "type": {
                    EditText field = root.findViewById(id(words[1]));
                    for (char c : words[2].toCharArray()) field.getText().insert(field.getSelectionEnd(), String.valueOf(c));
                    break;
                }
                case "click": {
                    android.app.Dialog dialog = ShadowDialog.getLatestDialog();
                    View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), step.trim().substring(6)) : null;
                    if (view == null) view = find(root, step.trim().substring(6));
                    while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
                    view.performClick();
                    break;
                }
                case "menu":
                    if (!Shadows.shadowOf(activity).clickMenuItem(id(words[1]))) {
                        NavigationView nav = root.findViewById(R.id.nav_view);
                        ((BaseNavigationActivity) activity).onNavigationItemSelected(nav.getMenu().findItem(id(words[1])));
                    }
                    break;
                case "token": // the FCM token Firebase would hand the app (no Firebase here), where it keeps it
                    activity.getSharedPreferences("internal", 0).edit().putString("fcm_token", words[1]).commit();
                    break;
                case "wait": // lets work that runs in real time (the SBP status poll) go on for <seconds>
                    for (long end = System.currentTimeMillis() + 1000L * Integer.parseInt(words[1]); System.currentTimeMillis() < end; ) settle();
                    break;
                case "back":
                    activity.onBackPressed();
                    break;
                default:
                    throw new IllegalArgumentException("steps: type <id> <text>, click <text or id>, menu <id>, back, token <fcm token>");
            }
            settle();
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screens.peek().pause().stop();
                screens.push(open(next));
                starts.push(next);
            }
            // A screen that finished hands its result back to the one below, which comes back.
            while (screens.peek().get().isFinishing() && screens.size() > 1) {
                Activity done = screens.pop().pause().stop().destroy().get();
                Intent started = starts.pop();
                screens.peek().restart().resume();
                int code = Shadows.shadowOf(done).getResultCode();
                try {
                    Shadows.shadowOf(screens.peek().get()).receiveResult(started, code, Shadows.shadowOf(done).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started with startActivity: no result goes back
                }
                settle();
            }
            activity = screens.peek().get();
            show(activity);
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

    private static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup();
        settle();
        return screen;
    }

    /** Lets the app work for a while: the main looper's clock runs on (the fine search polls every 10 s). */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(30);
        }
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

    /** The first shown view with this text, or with this id name. */
    private static View find(View view, String what) {
        if (!view.isShown()) return null;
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
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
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
        if (ShadowToast.getLatestToast() != null) System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    private static void print(View view, String indent) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println(indent + "(" + ((TextView) view).getHint() + ")");
        }
        if (view instanceof ViewGroup && !(view instanceof NavigationView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
