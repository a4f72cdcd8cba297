/*
 * Base activity for screens with a toolbar and an optional navigation drawer. onCreate inflates
 * the shared layout. Subclasses then call either setupToolbar, which shows an up arrow and locks
 * and hides the drawer, or setupDrawerMenu, which wires the drawer toggle and records the menu and
 * the selected item. updateNavigationMenu rebuilds that menu from those two fields on every
 * resume, disabling the current item and hiding promo unless the stored promo chance is active.
 * Drawer selections go through the fragment found under getFragmentTag and open activities,
 * dialogs, a share dialog or a promo job.
 */
package ru.talnelia.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.JobIntentService;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;

import java.util.UUID;

import app.fines.store.GarageHelper;
import app.garage.BaseSearchFragment;
import app.filetransfer.FileActions;

import ru.talnelia.BuildConfig;
import ru.talnelia.R;
import ru.talnelia.api.model.PromoChanceItem;
import ru.talnelia.db.table.GarageObject;
import ru.talnelia.service.PromoService;
import ru.talnelia.ui.feature_about.ui.AboutView;
import ru.talnelia.ui.history.HistoryActivity;
import ru.talnelia.ui.preference.PreferenceActivity;
import ru.talnelia.ui.restriction.auto.AutoRestrictionActivity;
import ru.talnelia.ui.restriction.driver.DriverRestrictionActivity;
import ru.talnelia.ui.web.service.ServiceType;

import analytics.AppPreferences;

public abstract class BaseNavigationActivity extends BaseFragmentActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Holds the shared FileActions instance; the drawer handlers call FileActions' static methods
     * directly.
     */
    public FileActions navigator;

    public FrameLayout loadingProgressBarLayout;
    public AppBarLayout appBarLayout;

    /**
     * Zero until setupDrawerMenu runs. updateNavigationMenu does nothing while it is not positive,
     * so toolbar-only screens never build the drawer menu.
     */
    public int menuResId;
    public int selectedItemId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        navigator = FileActions.INSTANCE;

        setContentView(R.layout.nav_bar_activity);

        appBarLayout = findViewById(R.id.app_bar);

        loadingProgressBarLayout = findViewById(R.id.loading_progress_bar_layout);
        loadingProgressBarLayout.setVisibility(View.GONE);

        // The app bar is disabled only when the default night mode is forced to MODE_NIGHT_YES,
        // and enabled for every other mode, including follow-system.
        appBarLayout.setEnabled(AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES);
    }

    /**
     * For screens without a drawer. The home button shows as up, which onOptionsItemSelected maps
     * to onBackPressed, and the drawer is locked closed so it cannot be swiped open.
     */
    public final void setupToolbar() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        getDelegate().setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.show();
        }

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        // nav_view is looked up without a null check, so the layout must contain it.
        findViewById(R.id.nav_view).setVisibility(View.GONE);
    }

    /**
     * The menu resource is always activity_drawer; only the selected item differs between callers.
     * Returns the menu built by updateNavigationMenu.
     */
    public final Menu setupDrawerMenu(int selectedItemId) {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        getDelegate().setSupportActionBar(toolbar);

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            final ActionBarDrawerToggle toggle =
                    new ActionBarDrawerToggle(this, drawer, toolbar,
                            R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            // syncState makes the toggle icon match the drawer's current open or closed state.
            toggle.syncState();
        }

        this.menuResId = R.menu.activity_drawer;
        this.selectedItemId = selectedItemId;

        return updateNavigationMenu();
    }

    public final Menu updateNavigationMenu() {
        if (menuResId <= 0) {
            return null;
        }
        final NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemBackgroundResource(R.drawable.drawer_item_selector);
        // Clearing before inflating keeps repeated calls, such as the one from onResume, from
        // adding the items twice.
        navigationView.getMenu().clear();
        navigationView.inflateMenu(menuResId);
        // The current screen's own item is disabled rather than removed; an id that is not in the
        // menu is ignored.
        if (selectedItemId > 0 && navigationView.getMenu().findItem(selectedItemId) != null) {
            navigationView.getMenu().findItem(selectedItemId).setEnabled(false);
        }
        // The history screen also drops the fines entry.
        if (selectedItemId == R.id.nav_history) {
            navigationView.getMenu().removeItem(R.id.nav_fines);
        }
        PromoChanceItem promoChance = AppPreferences.getPromoChance();
        // Promo stays visible only when a stored chance exists and its active flag is exactly "1";
        // null or any other value hides it.
        if (promoChance==null || !("1".equals(promoChance.getPromoActive()))) {
            final MenuItem item = navigationView.getMenu().findItem(R.id.nav_promo);
            if (item != null) {
                item.setVisible(false);
            }
        }
        return navigationView.getMenu();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        //checked exceptions of Class#newInstance are passed on unchanged
        try {
            // While no fragment is found under getFragmentTag, no item does anything, but the
            // drawer still closes.
            final BaseSearchFragment currentFragment = findFragmentByTag(getFragmentTag());
            if (currentFragment != null) {
                switch (item.getItemId()) {
                    case R.id.nav_fines:
                        currentFragment.onSelectionChanged();
                        break;
                    case R.id.nav_history: {
                        // The selected garage object goes to HistoryActivity as the extra_go
                        // extra.
                        final GarageObject selectedObject = currentFragment.getSelectedObject();
                        final Intent historyIntent = new Intent(this, HistoryActivity.class);
                        historyIntent.putExtra("extra_go", selectedObject);
                        startActivity(historyIntent);
                        break;
                    }
                    case R.id.nav_autos:
                        FileActions.openGarageList(this, "car");
                        break;
                    case R.id.nav_drivers:
                        FileActions.openGarageList(this, "driver");
                        break;
                    case R.id.nav_pay_post:
                        FileActions.openSearch(this, GarageHelper.createByType("post"));
                        break;
                    case R.id.nav_check_auto:
                        startActivity(new Intent(this, AutoRestrictionActivity.class));
                        break;
                    case R.id.nav_check_driver:
                        startActivity(new Intent(this, DriverRestrictionActivity.class));
                        break;
                    case R.id.nav_osago:
                        FileActions.openWebView(this, Uri.parse(BuildConfig.OSAGO_URI), ServiceType.OSAGO);
                        break;
                    case R.id.nav_share:
                        // share_text is a format string. Its placeholder gets the promo URL when
                        // the promo is active, and share_base_url otherwise.
                        String shareText = getString(R.string.share_text);
                        final String baseShareUrl = getString(R.string.share_base_url);
                        final String shareUrl;
                        final PromoChanceItem promoChance = AppPreferences.getPromoChance();
                        if (promoChance!=null
                            && "1".equals(promoChance.getPromoActive())) {
                            shareUrl = promoChance.getUrl();
                        } else {
                            shareUrl = baseShareUrl;
                        }
                        shareText = String.format(shareText, shareUrl);
                        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.addToBackStack(null);
                        FileActions.showShareDialog(transaction, shareText);
                        break;
                    case R.id.nav_promo:
                        // Job id 2 with a chance request: null text and isChance true give type 1
                        // in PromoService.
                        JobIntentService.enqueueWork(this, PromoService.class, 2,
                                PromoService.createIntent(this, null, true));
                        break;
                    case R.id.nav_rate:
                        boolean installed;
                        Intent playIntent = new Intent(Intent.ACTION_VIEW);
                        playIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
                        // resolveActivity returns null when no app handles market links; in that
                        // case a toast is shown instead of starting an activity.
                        if(playIntent.resolveActivity(getPackageManager()) != null) {
                            startActivity(playIntent);
                            installed = true;
                        } else {
                            installed = false;
                        }
                        if (!installed) {
                            Toast.makeText(this, R.string.no_market_installed, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.nav_preferences:
                        startActivity(new Intent(this, PreferenceActivity.class));
                        break;
                    case R.id.nav_about: {
                        final FragmentManager fragmentManager = getSupportFragmentManager();
                        final AboutView.Param param = new AboutView.Param(null);
                        // newInstance can throw checked exceptions; the surrounding catch passes
                        // them through rethrow unchanged.
                        final AboutView aboutView = AboutView.class.newInstance();
                        final Bundle arguments = new Bundle();
                        arguments.putParcelable("param", param);
                        // Each shown About dialog gets a new random container id.
                        arguments.putString("CONTAINER_UUID", UUID.randomUUID().toString());
                        aboutView.setArguments(arguments);
                        aboutView.show(fragmentManager, aboutView.getDialogTag());
                        break;
                    }
                    case R.id.nav_search:
                        FileActions.openSearch(this, null);
                        break;
                }
            }
            final DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer != null) {
                drawer.closeDrawers();
            }
            return true;
        } catch (Throwable throwable) {
            // rethrow throws the original throwable itself, so checked exceptions escape without
            // wrapping; the throw keyword here only tells Java that this branch does not return.
            throw rethrow(throwable);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // The toolbar's home or up button acts like the back key, so it closes an open drawer
        // first.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open start drawer; only when none is open does it fall through to
        // the default behaviour.
        if (drawer != null
             && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
        } else{
            super.onBackPressed();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rebuilt on each resume so promo visibility follows the latest stored promo chance.
        updateNavigationMenu();
    }

    /**
     * Generic rethrow: the cast to T is erased at runtime, so any Throwable, checked or not, is
     * thrown as is, while the method only declares T.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
