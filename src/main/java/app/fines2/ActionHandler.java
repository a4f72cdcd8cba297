/*
 * Adapts a Kotlin one-argument function to an RxJava Consumer. Each value that accept receives is
 * handed to action, and whatever action returns is dropped.
 */
package app.fines2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ActionHandler implements io.reactivex.functions.Consumer {
    /**
     * Only picks a switch branch in accept. Every branch, default included, runs the same code, so
     * any int value behaves the same.
     */
    public final int kind;
    public final Function1 action;

    public ActionHandler(int kind, Function1 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void accept(Object result) {
        switch (kind) {
            case 0: {
                Function1 callback = action;
                // The constructor stores action without a check, so a null action is only caught
                // here, on the first accept.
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
