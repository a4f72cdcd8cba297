/*
 * Fills the full promo screen. loadContent writes a caption, a formatted body and a note as HTML
 * with tappable links, and setupViews creates the presenter. On first creation only, the fragment
 * also opens the promo-code dialog, prefilling it from the x_promo_shown preference.
 */
package promo.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import analytics.AppPreferences;
import app.di.AppComponent;
import app.di.DependencyHolder;
import app.mvp.BasePresenter;
import format.PlateFormatter;
import app.provider.ValueProvider;
import ru.talnelia.R;

import ru.talnelia.ui.promo.AbsPromoFragment;

public class FullPromoFragment extends AbsPromoFragment {
    public FullPromoPresenter presenter;
    @Override
    public final BasePresenter getStatePresenter() {
        return presenter;
    }
    @Override
    public final void loadContent() {
        captionView.setText(getString(R.string.fragment_f_promo_caption));
        final String text = getString(R.string.fragment_f_promo_text);
        // Arguments are positional: chance, the code three times, then the URL, so the format
        // string must use them in that order.
        final String content = String.format(text, promoChance.getChance(), promoChance.getCode(), promoChance.getCode(), promoChance.getCode(), promoChance.getUrl());
        final TextView content1 = textView;
        // The SDK level is read once and reused for both HTML conversions. From Android N the
        // mode-taking fromHtml is used, and older versions fall back to the single-argument form.
        final int sdk = Build.VERSION.SDK_INT;
        Spanned spanned;
        if (sdk >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(content);
        }
        content1.setText(spanned);
        // LinkMovementMethod lets taps on link spans inside the text open them.
        textView.setMovementMethod(new LinkMovementMethod());
        final TextView content2 = noteView;
        final String note = getString(R.string.fragment_f_promo_note);
        Spanned noteSpanned;
        if (sdk >= Build.VERSION_CODES.N) {
            noteSpanned = Html.fromHtml(note, Html.FROM_HTML_MODE_LEGACY);
        } else {
            noteSpanned = Html.fromHtml(note);
        }
        content2.setText(noteSpanned);
        super.linkifyUrlSpans(textView);
        super.linkifyUrlSpans(noteView);
    }
    @Override
    public final void setupViews() {
        final AppComponent component = (AppComponent) ((ValueProvider) getActivity().getApplicationContext()).provide();
        new DependencyHolder(new PlateFormatter(), component).module.getClass();
        this.presenter = new FullPromoPresenter();
    }
    @Override
    public final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // A null bundle means a fresh creation. On recreation the FragmentManager restores a
        // dialog that was already showing, so showing it again would stack a second copy.
        if (savedInstance == null) {
            final String str = AppPreferences.internalPreferences.getString("x_promo_shown", null);
            // The dialog is skipped only when the stored value equals the empty string; a missing
            // key yields null, which still opens it with a null code.
            if (!"".equals(str)) {
                final String promoCode = AppPreferences.internalPreferences.getString("x_promo_shown", null);
                final EnterPromoCodeFragment dialog = new EnterPromoCodeFragment();
                final Bundle arguments = new Bundle();
                arguments.putString("code", promoCode);
                dialog.setArguments(arguments);
                dialog.setCancelable(true);
                final FragmentManager manager = this.getFragmentManager();
                dialog.show(manager, "a");
            }
        }
    }
}
