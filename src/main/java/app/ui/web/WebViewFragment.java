/*
 * Shows a web page in a WebView for a search screen. onCreate reads the page argument,
 * onViewCreated sets up the WebView and loads url or else serviceUrl, and the client from
 * createWebViewClient toggles the progress bar and sends every navigation through handleUrl.
 * Subclasses take their own links in handleUri. They also supply the selected object and the
 * search through createGarageObject and search, which getSelectedObject and onSelectionChanged
 * pass to the base search fragment. onDestroyView destroys the WebView and clears its field.
 */
package app.ui.web;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.garage.BaseSearchFragment;
import app.mvp.BasePresenter;
import ru.talnelia.R;
import ru.talnelia.db.table.GarageObject;

/**
 * Shows a page in a WebView: the "mUrl" argument, or serviceUrl when a subclass sets one. Links
 * the page opens go through handleUrl.
 */
public class WebViewFragment extends BaseSearchFragment {

    /**
     * Filled from the "mUrl" argument. Whenever it is non-null it wins over serviceUrl.
     */
    public String url;
    /**
     * Used only when url is null, and only if it is set before onViewCreated runs.
     */
    public String serviceUrl;
    /**
     * Null until onViewCreated and again after onDestroyView, so each use checks it first.
     */
    public WebView webView;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Stays null when the argument is absent, which lets serviceUrl be loaded instead.
            url = args.getString("mUrl");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_processing, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.webview);
        progressBar = view.findViewById(R.id.progress_bar);
        // Null when the layout has no webview id; then nothing is set up or loaded.
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(createWebViewClient());
            // For example, with url "" and serviceUrl set, url is chosen because it is non-null,
            // and then the length check below skips loading, so the page stays blank.
            String page = url != null ? url : serviceUrl;
            if (page != null && page.length() > 0) {
                webView.loadUrl(page);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed before the base class tears down the view, and the field is
        // nulled so later code skips it.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    /**
     * Shows the progress bar while a page loads and sends link clicks to handleUrl.
     */
    public WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Null only when the layout has no progress_bar view.
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            // Older API levels call this String overload and newer ones call the request overload
            // below, so both go to handleUrl to behave the same.
            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // True cancels the WebView's own navigation; false lets it load the URL.
                return handleUrl(Uri.parse(url));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(request.getUrl());
            }
        };
    }

    /**
     * Returns true when the link was handled here. http(s) links load in the WebView; links the
     * subclass does not take (handleUri) and that have another scheme open in another app.
     */
    public boolean handleUrl(Uri uri) {
        // The subclass is asked first, so it can take even http links.
        if (handleUri(uri)) {
            return true;
        }
        String scheme = uri.getScheme();
        // False hands ordinary web links back to the WebView, which loads them itself.
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return false;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // No app claims the scheme, so the URL goes back to the WebView, which then tries to
            // load it itself.
            return false;
        }
        return true;
    }

    /**
     * Subclasses take the links of their own scheme here.
     */
    public boolean handleUri(Uri uri) {
        return false;
    }

    public GarageObject createGarageObject() {
        return null;
    }

    public void search() {
    }

    @Override
    public GarageObject getSelectedObject() {
        // The selection is whatever the subclass builds; null means nothing is selected.
        return createGarageObject();
    }

    @Override
    public void onSelectionChanged() {
        // Each selection change starts a new search in the subclass.
        search();
    }

    @Override
    public BasePresenter getStatePresenter() {
        return null;
    }
}
