/*
 * Base for promo screens that show a caption, text and note for a PromoChanceItem passed in the
 * arguments under "chance". In lifecycle order, onAttach takes the host as a UriOpener and
 * onCreate reads the item. onViewCreated then finds the three text views and calls the subclass's
 * loadContent. onActivityCreated calls setupViews before linking the state presenter to this
 * fragment. InAppUrlSpan and linkifyUrlSpans send links with the myapp scheme to the host instead
 * of the default link handling.
 */
package ru.talnelia.ui.promo;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.garage.BaseSearchFragment;
import promo.ui.UriOpener;

import ru.talnelia.R;
import ru.talnelia.api.model.PromoChanceItem;
import ru.talnelia.db.table.GarageObject;

public abstract class AbsPromoFragment extends BaseSearchFragment {

    public UriOpener uriOpener;
    public PromoChanceItem promoChance;
    public TextView captionView;
    public TextView textView;
    public TextView noteView;

    public abstract void loadContent();

    public abstract void setupViews();

    @Override
    public final GarageObject getSelectedObject() {
        // Promo screens have no garage object, so null is returned.
        return null;
    }

    @Override
    public final void showMessage(int resId) {
        Toast.makeText(getContext(), getString(resId), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onSelectionChanged() {

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_promo, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        captionView = view.findViewById(R.id.fragment_promo_caption);
        textView = view.findViewById(R.id.fragment_promo_text);
        noteView = view.findViewById(R.id.fragment_promo_note);

        loadContent();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement UriOpener, or this cast throws ClassCastException.
        uriOpener = (UriOpener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Arguments must be set before the fragment is created, since getArguments gives null
        // otherwise.
        promoChance = args.getParcelable("chance");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // setupViews is called before super, so subclasses set up their views before the base
        // class's onActivityCreated runs.
        setupViews();

        super.onActivityCreated(savedInstanceState);

        getStatePresenter().view = this;
    }

    public class InAppUrlSpan extends URLSpan {

        public InAppUrlSpan(String url) {
            super(url);
        }

        @Override
        public final void onClick(View widget) {
            String url = getURL();

            Uri uri = Uri.parse(url);

            // In-app links are handled by the host, others open as usual
            if(uri != null && "myapp".equals(uri.getScheme())) {
                uriOpener.openUri(uri);
            } else {
                super.onClick(widget);
            }
        }

    }

    /**
     * Swaps each URLSpan for an InAppUrlSpan with the same range and flags. Null or empty views are
     * skipped.
     */
    public final void linkifyUrlSpans(TextView view) {
        if(view == null || view.getText().length() == 0) return;

        SpannableString spannableString = SpannableString.valueOf(view.getText());
        int length = spannableString.length();

        URLSpan[] urlSpans = spannableString.getSpans(0, length, URLSpan.class);
        for(URLSpan span : urlSpans) {
            if(span == null) continue;

            int spanFlags = spannableString.getSpanFlags(span);

            int spanStart = spannableString.getSpanStart(span);
            int spanEnd = spannableString.getSpanEnd(span);

            // The span is removed and then re-added with the same start, end and flags, so only
            // the click handling changes: a span over characters 5 to 12 stays over 5 to 12.
            spannableString.removeSpan(span);

            spannableString.setSpan(new InAppUrlSpan(span.getURL()), spanStart, spanEnd, spanFlags);

        }
    }

}
