/*
 * Lets one Kotlin function act in an RxJava chain either as a mapping step through apply or as a
 * final Consumer through accept.
 */
package app.fines2;

import java.util.HashMap;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Adapts a Kotlin Function1 to both Consumer and Function. kind only selects a switch branch, and
 * every branch forwards the result unchanged to the same action.
 */
public final class ResultHandler implements io.reactivex.functions.Consumer, io.reactivex.functions.Function {
    public final int kind;
    public final Function1 action;

    public ResultHandler(int kind, Function1 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final Object apply(Object result) {
        Function1 callback = action;
        Intrinsics.checkNotNullParameter(callback, "$tmp0");
        // The cast means apply only works for actions that return a HashMap or null; any other
        // return type throws ClassCastException here.
        return (HashMap) callback.invoke(result);
    }

    @Override
    public final void accept(Object result) {
        // Unlike apply, accept ignores the return value, so no cast is made and the action may
        // return anything.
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
            default: {
                Function1 callback = action;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(result);
                return;
            }
        }
    }
}
