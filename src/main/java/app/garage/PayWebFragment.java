/*
 * Hosts the payment page in a web view and reacts when a page finishes on a result address.
 * onCreate reads the start URL, the paid objects and the success and fail URL prefixes from the
 * arguments. The client built here compares each finished page with those prefixes. On success the
 * host controller shows the payment history and a receipt panel for the first paid object goes
 * into a child container; on failure the controller shows the payment result. Link loads go to the
 * inherited handleUrl.
 */
package app.garage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import receipts.ReceiptsFragment;
import ru.talnelia.R;
import ru.talnelia.db.table.PayObject;
import ru.talnelia.ui.fragment.IPayFragmentsController;
import app.ui.web.WebViewFragment;

public class PayWebFragment
    extends WebViewFragment {
    public IPayFragmentsController fragmentsController;
    /**
     * These are prefixes, not exact addresses; unless both are set, finished pages are ignored.
     */
    public String successUrl;
    public String failUrl;
    public ArrayList<PayObject> payObjects;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof IPayFragmentsController)
            fragmentsController = (IPayFragmentsController) context;
        else
            throw new IllegalArgumentException(context + " must implement " + IPayFragmentsController.class.getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // url is the inherited start address; without arguments every field here stays null,
            // so onPageFinished does nothing.
            url = args.getString("mUrl");
            payObjects = args.getParcelableArrayList("mPayObjects");
            successUrl = args.getString("mSuccessUrl");
            failUrl = args.getString("mFailUrl");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Destroys a web view left from an earlier view of this fragment before a new layout is
        // inflated.
        if (webView != null)
            webView.destroy();

        return inflater.inflate(R.layout.fragment_processing, container, false);
    }

    @Override
    public WebViewClient createWebViewClient() {
        return
            new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (successUrl != null && failUrl != null) {
                        // The web view is shown only once a page finishes with both prefixes
                        // known.
                        webView.setVisibility(View.VISIBLE);

                        // Prefix match, so the success URL followed by query parameters still
                        // counts; if a URL matches both prefixes, success wins because it is
                        // checked first.
                        if (url.startsWith(successUrl)) {
                            fragmentsController.showPaymentHistory(url, payObjects);
                            // Only the first paid object gets a receipt; an empty list skips the
                            // panel.
                            PayObject p = payObjects.size() > 0 ? payObjects.get(0) : null;

                            if (p != null) {
                                FragmentManager fm = getChildFragmentManager();
                                FragmentTransaction pt = fm.beginTransaction();
                                // The fixed tag lets a later success page find the receipt
                                // fragment already in the child manager.
                                String tag = "b";
                                ReceiptsFragment fragment = ((ReceiptsFragment) fm.findFragmentByTag(tag));

                                if (fragment == null) {
                                    fragment = new ReceiptsFragment();
                                    fragment.payObject = p;
                                    fragment.afterPayment = true;
                                } else if (fragment.payObject != p) {
                                    pt.remove(fragment);
                                    pt.commit();
                                    // A committed transaction cannot be reused, so the replacement
                                    // needs a fresh one.
                                    pt = fm.beginTransaction();
                                    fragment = new ReceiptsFragment();
                                    fragment.payObject = p;
                                    fragment.afterPayment = true;
                                }

                                pt.setCustomAnimations(R.anim.slide_bottom_enter, R.anim.slide_bottom_exit,
                                        R.anim.slide_bottom_enter, R.anim.slide_bottom_exit);
                                pt.replace(R.id.receipt_fragment, fragment, tag);
                                // Allows the commit even after state was saved, since page
                                // callbacks can arrive then; such a change is lost if the fragment
                                // is restored.
                                pt.commitAllowingStateLoss();
                            }

                        } else if (url.startsWith(failUrl)) {
                            // A failed payment goes to the result screen with the same URL and
                            // objects; no receipt panel is added.
                            fragmentsController.showPaymentResult(url, payObjects);
                        }
                    }
                }

                @Override
                @SuppressWarnings("deprecation")
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Older Android versions call this string form and newer ones the request form
                    // below; both route through handleUrl so they behave the same.
                    return handleUrl(Uri.parse(url));
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return handleUrl(request.getUrl());
                }
            };
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the host on detach, as in the list fragment.
        fragmentsController = null;
    }
}
