/*
 * Forwards each value an RxJava stream delivers to a Kotlin one-argument function, leaving the
 * value unchanged.
 */
package app.fines2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Implements only Consumer, so there is no value-returning path here, and action's return value is
 * always dropped.
 */
public final class ConsumerHandler implements io.reactivex.functions.Consumer {
    /**
     * Selects among cases 0, 1, 2 and default in accept, but all four run identical code, so
     * changing kind changes nothing observable.
     */
    public final int kind;
    public final Function1 action;

    /**
     * Stores both arguments without checks; a null action only fails later, inside accept, when
     * checkNotNullParameter throws.
     */
    public ConsumerHandler(int kind, Function1 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void accept(Object result) {
        switch (kind) {
            case 0: {
                Function1 callback = action;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(result);
                return;
            }
            case 1: {
                Function1 callback = action;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(result);
                return;
            }
            case 2: {
                Function1 callback = action;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(result);
                return;
            }
            default: {
                Function1 callback = action;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(result);
                return;
            }
        }
    }
}
