package app.errors;

import app.fines.FineDetailPresenter;
import app.fines.FineView;
import app.share.ui.SharePresenter;
import app.share.ui.ShareView;
import history.HistoryListPresenter;
import history.HistoryListView;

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
            case 8: {
                final FineDetailPresenter presenter = (FineDetailPresenter) target;
                ((FineView) presenter.view).hideProgress();
                ((FineView) presenter.view).showText(t.getLocalizedMessage());
                return;
            }
            // Kind 9: the payment history list does the same.
            case 9: {
                final HistoryListPresenter presenter = (HistoryListPresenter) target;
                ((HistoryListView) presenter.view).hideProgress();
                ((HistoryListView) presenter.view).showText(t.getLocalizedMessage());
                return;
            }
            // Kind 11: the share dialog does the same.
            default: {
                final SharePresenter sharePresenter = (SharePresenter) target;
                ((ShareView) sharePresenter.view).hideProgress();
                ((ShareView) sharePresenter.view).showText(t.getLocalizedMessage());
            }
        }
    }
}
