package app.transport.store;

import io.reactivex.functions.Consumer;

/**
 * Sink for requests whose failure (or, for PromoService's approval, answer) needs no handling: the
 * value is dropped. kind tells the callers apart.
 */
public final class Ignorer<T> implements Consumer<T> {

    public final int kind;

    public Ignorer(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(T value) {
    }
}
