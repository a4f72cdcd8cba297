package callbacks;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

/**
 * Error sink of the PromoService requests (kind 6): the error is only logged.
 */
public final class CursorMapper implements Consumer<Throwable> {

    public final int kind;

    public CursorMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Throwable throwable) {
        Timber.tag("PromoService");
        Timber.e(throwable);
    }
}
