/*
 * Fills the simple promo screen. The caption and note are hidden, and only the formatted body is
 * shown as HTML with tappable links; setupViews creates an empty presenter.
 */
package promo.ui;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import app.di.AppComponent;
import app.di.DependencyHolder;
import app.mvp.BasePresenter;
import format.PlateFormatter;
import app.provider.ValueProvider;
import ru.talnelia.R;

import ru.talnelia.ui.promo.AbsPromoFragment;

public class SimplePromoFragment extends AbsPromoFragment {
    public SimplePromoPresenter presenter;
    @Override
    public final BasePresenter getStatePresenter() {
        return presenter;
    }
    @Override
    public final void loadContent() {
        // This variant shows no caption.
        captionView.setVisibility(View.GONE);
        final String text = getString(R.string.fragment_s_promo_text);
        // Eight positional arguments, in this order: chance, code, code, url, url, url, chance,
        // code; the format string consumes them in that order.
        final String content = String.format(text, promoChance.getChance(), promoChance.getCode(), promoChance.getCode(), promoChance.getUrl(), promoChance.getUrl(), promoChance.getUrl(), promoChance.getChance(), promoChance.getCode());
        final TextView content1 = textView;
        Spanned spanned;
        // From Android N the mode-taking fromHtml is used; older versions use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(content);
        }
        content1.setText(spanned);
        textView.setMovementMethod(new LinkMovementMethod());
        super.linkifyUrlSpans(textView);
        super.linkifyUrlSpans(noteView);
        // The note is processed and then hidden, so this screen shows only the body.
        noteView.setVisibility(View.GONE);
    }
    @Override
    public final void setupViews() {
        final AppComponent component = (AppComponent) ((ValueProvider) getActivity().getApplicationContext()).provide();
        new DependencyHolder(new PlateFormatter(), component).module.getClass();
        this.presenter = new SimplePromoPresenter();
    }
}
