package errors;

import app.share.ui.SharePresenter;
import app.share.ui.ShareView;

import io.reactivex.functions.Consumer;

/**
 * Error sink of a background request; kind tells which presenter the target is.
 */
public final class ErrorHandler implements Consumer<Throwable> {
    public final int kind;
    public final Object target;

    public ErrorHandler(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(final Throwable t) {
        switch (kind) {
            // Kind 11: the share dialog stops its progress and shows the error text.
            default: {
                final SharePresenter sharePresenter = (SharePresenter) target;
                ((ShareView) sharePresenter.view).hideProgress();
                ((ShareView) sharePresenter.view).showText(t.getLocalizedMessage());
            }
        }
    }
}
