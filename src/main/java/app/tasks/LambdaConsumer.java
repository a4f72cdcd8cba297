/*
 * Wraps one Kotlin Function1 so it can be passed where RxJava expects a Function or a Consumer.
 * apply returns the function's result and accept discards it.
 */
package app.tasks;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Adapts a Function1 to the RxJava Function and Consumer interfaces.
 */
public final class LambdaConsumer implements Consumer, Function {
    /**
     * Only read by accept, where it picks a branch; apply ignores it.
     */
    public final int kind;
    public final Function1 function;

    public LambdaConsumer(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object value) {
        Function1 function = this.function;
        // Throws a Kotlin null-check exception naming $tmp0 if function is null, before anything
        // is invoked.
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        // The result is returned as is, with no cast, so any type or null passes through.
        return function.invoke(value);
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object value) {
        // Every branch invokes the function in the same way. Any other kind, including 0, takes
        // the default branch.
        int kind = this.kind;
        Function1 function = this.function;
        switch (kind) {
            case 1:
                Intrinsics.checkNotNullParameter(function, "$tmp0");
                function.invoke(value);
                return;
            case 2:
                Intrinsics.checkNotNullParameter(function, "$tmp0");
                function.invoke(value);
                return;
            case 3:
                Intrinsics.checkNotNullParameter(function, "$tmp0");
                function.invoke(value);
                return;
            default:
                Intrinsics.checkNotNullParameter(function, "$tmp0");
                // A null value is handed to the function unchecked; only the function itself is
                // null-checked.
                function.invoke(value);
                return;
        }
    }
}
