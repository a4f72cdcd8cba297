package app.tasks;

import app.filetransfer.FileActions;
import app.fines2.PayFineService;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import kotlin.Lazy;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

/**
 * Adapts a Function1 to the RxJava Function and Consumer interfaces. kind decides how apply
 * casts the result.
 */
public final class LambdaFunction implements Consumer, Function {
    public final int kind;
    public final Function1 function;

    public LambdaFunction(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object value) {
        int kind = this.kind;
        Function1 function = this.function;
        // kind 0 expects a File result. Any other value expects a Boolean, and a different type
        // throws ClassCastException.
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(function, "$tmp0");
                return (File) function.invoke(value);
            default:
                Lazy tracker = PayFineService.errorJson;
                Intrinsics.checkNotNullParameter(function, "$tmp0");
                return (Boolean) function.invoke(value);
        }
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object value) {
        int kind = this.kind;
        Function1 function = this.function;
        // Both branches invoke the function identically. Only the class touched first differs by
        // name.
        switch (kind) {
            case 2:
                FileActions fileActions = FileActions.INSTANCE;
                Intrinsics.checkNotNullParameter(function, "$tmp0");
                function.invoke(value);
                return;
            default:
                FileActions fileActions2 = FileActions.INSTANCE;
                Intrinsics.checkNotNullParameter(function, "$tmp0");
                function.invoke(value);
                return;
        }
    }
}
