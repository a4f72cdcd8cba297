/*
 * Robolectric tests of the launcher screen. start() builds SearchActivity from a MAIN/LAUNCHER
 * intent and drains the main looper. Each test then either inspects the action bar, the fragment
 * tagged "a" and the drawer menu, or feeds drawer items to onNavigationItemSelected and checks the
 * resulting intent, toast or fragment. The share test first registers an outside activity with the
 * shadow package manager, then polls until the share grid is filled.
 */
package ru.talnelia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.GridView;
import android.view.Menu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ru.talnelia.ui.fine.search.SearchActivity;
import ru.talnelia.ui.garage.view.GarageListActivity;
import ru.talnelia.ui.restriction.driver.DriverRestrictionActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * JUnit runs this after every test, whether the test passed or failed.
     */
    @After
    public void tearDown() {
        Singletons.reset();
    }

    private SearchActivity start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, launch).setup().get();
        // Runs the tasks posted to the main looper during setup, so the assertions see what they
        // produce.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void launcherShowsTheSearchFormAndTheDrawer() {
        SearchActivity activity = start();
        assertEquals(activity.getString(R.string.main_activity_title), activity.getSupportActionBar().getTitle().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("a") instanceof app.search.SearchFragment);
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.nav_about).isVisible());
        assertFalse("the current screen's item is disabled", menu.findItem(R.id.nav_search).isEnabled());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        SearchActivity activity = start();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();

        activity.onNavigationItemSelected(menu.findItem(R.id.nav_autos));
        // getNextStartedActivity takes the oldest recorded start, so each check here reads the
        // intent of the item just selected.
        Intent garage = shadowOf(activity).getNextStartedActivity();
        assertEquals(GarageListActivity.class.getName(), garage.getComponent().getClassName());
        assertEquals("car", garage.getStringExtra("extra_f"));

        activity.onNavigationItemSelected(menu.findItem(R.id.nav_check_driver));
        assertEquals(DriverRestrictionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onNavigationItemSelected(menu.findItem(R.id.nav_rate));
        // No app in the test environment handles the rating request, so selecting it is expected
        // to show the no_market_installed toast.
        assertEquals(activity.getString(R.string.no_market_installed), ShadowToast.getTextOfLatestToast());

        activity.onNavigationItemSelected(menu.findItem(R.id.nav_about));
        // About appears as a fragment tagged with AboutView's class name, and its transaction runs
        // on the main looper, so the looper is drained before the lookup.
        ShadowLooper.idleMainLooper();
        Fragment about = activity.getSupportFragmentManager()
                .findFragmentByTag(ru.talnelia.ui.feature_about.ui.AboutView.class.getName());
        assertNotNull(about);
        TextView version = about.requireView().findViewById(R.id.tv_version);
        assertTrue(version.getText().toString().contains(BuildConfig.VERSION_NAME));
    }

    @Test
    public void shareDialogSendsTheShareTextToThePickedApp() throws Exception {
        // Registers one activity that accepts text/plain ACTION_SEND in the default category, so
        // the share grid should list just this target, as the count of 1 below checks.
        ComponentName chat = new ComponentName("org.example.chat", "org.example.chat.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(chat);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(chat, filter);
        SearchActivity activity = start();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();

        activity.onNavigationItemSelected(menu.findItem(R.id.nav_share));
        app.share.ui.ShareFragment share = null;
        // Polls at most 100 times with a 20 ms sleep each, about 2 seconds in all, and stops once
        // a ShareFragment is attached and its grid has an adapter. If that never happens, the
        // lines after the loop throw.
        for (int i = 0; i < 100 && (share == null || share.gridView.getAdapter() == null); i++) {
            Thread.sleep(20); // the targets are resolved in the background
            ShadowLooper.idleMainLooper();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof app.share.ui.ShareFragment) share = (app.share.ui.ShareFragment) f;
            }
        }
        GridView grid = share.gridView;
        assertEquals(1, grid.getAdapter().getCount());
        // Clicks position 0 without a view, which starts the share intent aimed at the chat
        // component.
        grid.performItemClick(null, 0, 0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(chat, sent.getComponent());
        // The sent text is share_text with share_base_url filled in as its format argument.
        assertEquals(String.format(activity.getString(R.string.share_text), activity.getString(R.string.share_base_url)),
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
