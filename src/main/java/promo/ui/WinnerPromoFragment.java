/*
 * Fills the winner promo screen with a fixed caption and a body whose HTML embeds the winner code,
 * with tappable links; the note is hidden. setupViews creates an empty presenter.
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

public class WinnerPromoFragment extends AbsPromoFragment {
    public WinnerPromoPresenter presenter;
    @Override
    public final BasePresenter getStatePresenter() {
        return presenter;
    }
    @Override
    public final void loadContent() {
        final TextView content = captionView;
        final String text = getString(R.string.fragment_t_promo_caption);
        content.setText(text);
        final String format = getString(R.string.fragment_t_promo_text);
        // The winner code fills all three format arguments, so each placeholder shows the same
        // code.
        final String content2 = String.format(format, promoChance.getWinnerCode(), promoChance.getWinnerCode(), promoChance.getWinnerCode());
        final TextView content1 = textView;
        Spanned spanned;
        // From Android N the mode-taking fromHtml is used; earlier versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(content2, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(content2);
        }
        content1.setText(spanned);
        // LinkMovementMethod makes link spans in the body respond to taps.
        textView.setMovementMethod(new LinkMovementMethod());
        super.linkifyUrlSpans(textView);
        super.linkifyUrlSpans(noteView);
        // The note is hidden after its spans are processed.
        noteView.setVisibility(View.GONE);
    }
    @Override
    public final void setupViews() {
        final AppComponent component = (AppComponent) ((ValueProvider) getActivity().getApplicationContext()).provide();
        new DependencyHolder(new PlateFormatter(), component).module.getClass();
        this.presenter = new WinnerPromoPresenter();
    }
}
