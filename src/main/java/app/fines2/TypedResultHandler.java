/*
 * Wraps a Kotlin function so RxJava can use it two ways: as a Function that returns the function's
 * result as a HashMap, or as a Consumer that discards the result.
 */
package app.fines2;

import java.util.HashMap;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class TypedResultHandler implements io.reactivex.functions.Consumer, io.reactivex.functions.Function {
    /**
     * Cases 0, 2 and 3 and default all run the same invoke, so every value, 1 included, behaves
     * identically in accept.
     */
    public final int kind;
    public final Function1 action;

    public TypedResultHandler(int kind, Function1 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final Object apply(Object result) {
        Function1 callback = action;
        Intrinsics.checkNotNullParameter(callback, "$tmp0");
        // Throws ClassCastException when action returns something other than a HashMap or null.
        return (HashMap) callback.invoke(result);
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
            case 2: {
                Function1 callback = action;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(result);
                return;
            }
            case 3: {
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
