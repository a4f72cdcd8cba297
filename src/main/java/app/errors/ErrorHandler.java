package app.errors;

import app.fines.FineDetailPresenter;
import app.fines.FineView;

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
            // Kind 8: the fine detail stops its progress and shows the error text.
            default: {
                final FineDetailPresenter presenter = (FineDetailPresenter) target;
                ((FineView) presenter.view).hideProgress();
                ((FineView) presenter.view).showText(t.getLocalizedMessage());
            }
        }
    }
}
