package app.transport.store;

import io.reactivex.functions.Consumer;

/**
 * Error sink for requests whose failure needs no handling: the error is dropped. kind tells the
 * callers apart.
 */
public final class Ignorer implements Consumer<Throwable> {

    public final int kind;

    public Ignorer(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Throwable throwable) {
    }
}
