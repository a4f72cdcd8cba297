/*
 * Hosts either a web page or an INN search screen, chosen by the launching intent. createIntent
 * puts the page uri in the intent data and adds a ServiceType extra. When data is present,
 * onCreate shows a WebViewFragment for that url under tag "a". Otherwise it shows an
 * InnSearchFragment for the service type under tag "b". The title follows the chosen branch and
 * service type.
 */
package ru.talnelia.ui.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import app.ui.inn.InnSearchFragment;
import app.ui.web.WebViewFragment;

import ru.talnelia.R;
import ru.talnelia.ui.activity.BaseNavigationActivity;
import ru.talnelia.ui.web.service.ServiceType;

public class WebViewActivity extends BaseNavigationActivity {

    public static final int DEFAULT_MODE = 0;

    /**
     * Opens the page uri in this activity; type sets the title.
     */
    public static Intent createIntent(Context context, Uri uri, ServiceType type) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.setData(uri);
        intent.putExtra("ServiceType", type);
        return intent;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbar();

        // This runs only on first creation: after recreation the saved state is non-null and no
        // fragment is built here.
        if(savedInstanceState == null) {
            Intent intent = getIntent();

            Uri data = intent.getData();

            ServiceType type = (ServiceType) intent.getSerializableExtra("ServiceType");

            WebViewFragment fragment;
            String tag;
            if(data != null) { //webview fragment
                // OSAGO gets its own title, and every other type gets the general web view title.
                if(type == ServiceType.OSAGO) {
                    setTitle(R.string.nav_base_osago_title);
                } else {
                    setTitle(R.string.webview_activity_title);
                }

                tag = "a";
                String url = data.toString();
                WebViewFragment webViewFragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                // The fragment gets the page as a string under the "mUrl" argument key.
                bundle.putString("mUrl", url);
                webViewFragment.setArguments(bundle);
                fragment = webViewFragment;
            } else { //INN search fragment
                tag = "b";
                // With no data, the intent must carry a ServiceType, since its ordinal picks both
                // the title and the service passed to InnSearchFragment. For example, ordinal 2
                // gives the ground tax title and GROUND_TAX.
                switch (type.ordinal()) {
                    case 0:
                        setTitle(R.string.webview_activity_auto_tax_title);
                        fragment = InnSearchFragment.newInstance(ServiceType.AUTO_TAX);
                        break;
                    case 1:
                        setTitle(R.string.webview_activity_home_tax_title);
                        fragment = InnSearchFragment.newInstance(ServiceType.HOME_TAX);
                        break;
                    case 2:
                        setTitle(R.string.webview_activity_ground_tax_title);
                        fragment = InnSearchFragment.newInstance(ServiceType.GROUND_TAX);
                        break;
                    case 3:
                        setTitle(R.string.webview_activity_get_inn_title);
                        fragment = InnSearchFragment.newInstance(ServiceType.GET_INN);
                        break;
                    // Any other ordinal returns without adding a fragment.
                    default:
                        return;
                }
            }

            // Both branches end here with the chosen fragment, its own arguments and its tag.
            replaceFragment(fragment, fragment.getArguments(), tag, false);
        }
    }
}
