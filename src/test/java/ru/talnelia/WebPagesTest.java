package ru.talnelia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static ru.talnelia.FineSearchTest.fragment;
import static ru.talnelia.FineSearchTest.list;
import static ru.talnelia.FineSearchTest.screen;
import static ru.talnelia.FineSearchTest.search;
import static ru.talnelia.FineSearchTest.type;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.ui.inn.InnSearchFragment;
import ru.talnelia.db.table.GarageObject;
import ru.talnelia.ui.fine.search.SearchActivity;
import ru.talnelia.ui.fine.view.FinesListActivity;
import ru.talnelia.ui.web.WebViewActivity;
import ru.talnelia.ui.web.service.ServiceType;

/** WebViewActivity: the tax search by INN (no address) and the insurance and info pages. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Before
    public void setUp() throws Exception {
        Server.start();
    }

    @After
    public void tearDown() {
        Singletons.reset();
    }

    /**
     * Static helper that builds the activity through setup() and then drains the main looper, so
     * fragments and page loads posted during creation have already run.
     */
    static WebViewActivity web(Intent intent) {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void taxSearchByInnFindsItsTaxes() throws Exception {
        WebViewActivity activity = web(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("ServiceType", ServiceType.AUTO_TAX));
        assertEquals(activity.getString(R.string.webview_activity_auto_tax_title), activity.getSupportActionBar().getTitle());
        InnSearchFragment inn = (InnSearchFragment) activity.getSupportFragmentManager().findFragmentByTag("b");
        type(inn.innInput, "77123456789");
        // Eleven digits keep the button disabled. The next call appends a twelfth digit, giving
        // the 771234567890 expected below as the driver document.
        assertFalse("11 digits", inn.searchButton.isEnabled());
        type(inn.innInput, "0");
        inn.searchButton.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        // The click passes the INN on in a GarageObject under extra_go, and the search screen
        // below receives that intent.
        GarageObject go = started.getParcelableExtra("extra_go");
        assertEquals("inn", go.getType());
        assertEquals("771234567890", go.getDriverDocument());
        SearchActivity searchActivity = search(started);
        searchActivity.findViewById(R.id.btn_search).performClick();
        FinesListActivity list = list(shadowOf(searchActivity).getNextStartedActivity());
        // Exactly one item is expected in the fines list for this INN.
        assertEquals(1, fragment(list).getAdapter().getItemCount());
        assertTrue(screen(list.getWindow().getDecorView()).contains("Транспортный налог"));
    }

    @Test
    public void innLinkOnThePageFillsTheFieldAndSearches() {
        WebViewActivity activity = web(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("ServiceType", ServiceType.HOME_TAX));
        InnSearchFragment inn = (InnSearchFragment) activity.getSupportFragmentManager().findFragmentByTag("b");
        assertTrue(shadowOf(inn.webView).getWebViewClient().shouldOverrideUrlLoading(inn.webView, "inn://500100732259"));
        assertEquals("500100732259", inn.innInput.getText().toString());
        GarageObject go = shadowOf(activity).getNextStartedActivity().getParcelableExtra("extra_go");
        assertEquals("500100732259", go.getDriverDocument());
        // A false return is WebViewClient's signal to let the WebView handle the URL.
        assertFalse("a web link loads in the page", shadowOf(inn.webView).getWebViewClient()
                .shouldOverrideUrlLoading(inn.webView, "https://service.example/info/1"));
    }

    @Test
    public void osagoFromTheDrawerLoadsItsPageWithItsTitle() {
        SearchActivity start = search(new Intent());
        NavigationView drawer = start.findViewById(R.id.nav_view);
        start.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_osago));
        Intent started = shadowOf(start).getNextStartedActivity();
        // The drawer's OSAGO item starts an intent whose data is BuildConfig.OSAGO_URI, and that
        // same intent is then handed to web().
        assertEquals(Uri.parse(BuildConfig.OSAGO_URI), started.getData());
        WebViewActivity osago = web(started);
        assertEquals(osago.getString(R.string.nav_base_osago_title), osago.getSupportActionBar().getTitle());
        assertEquals(BuildConfig.OSAGO_URI, shadowOf((WebView) osago.findViewById(R.id.webview)).getLastLoadedUrl());

        // createIntent with ServiceType.INFO gives the generic webview_activity_title and loads
        // the given URL.
        WebViewActivity info = web(WebViewActivity.createIntent(start, Uri.parse("https://service.example/info/7"), ServiceType.INFO));
        assertEquals(info.getString(R.string.webview_activity_title), info.getSupportActionBar().getTitle());
        assertEquals("https://service.example/info/7", shadowOf((WebView) info.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
