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
 * Adapts a Function1 to the RxJava Function and Consumer interfaces. classId decides how apply
 * casts the result.
 */
public final class LambdaFunction implements Consumer, Function {
    public final int classId;
    public final Function1 function;

    public LambdaFunction(int i, Function1 function1) {
        this.classId = i;
        this.function = function1;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) {
        int i = this.classId;
        Function1 function1 = this.function;
        // classId 0 expects a File result. Any other value expects a Boolean, and a different type
        // throws ClassCastException.
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(function1, "$tmp0");
                return (File) function1.invoke(obj);
            default:
                Lazy tracker = PayFineService.errorJson;
                Intrinsics.checkNotNullParameter(function1, "$tmp0");
                return (Boolean) function1.invoke(obj);
        }
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        int i = this.classId;
        Function1 function1 = this.function;
        // Both branches invoke the function identically. Only the class touched first differs by
        // name.
        switch (i) {
            case 2:
                FileActions fileActions = FileActions.INSTANCE;
                Intrinsics.checkNotNullParameter(function1, "$tmp0");
                function1.invoke(obj);
                return;
            default:
                FileActions fileActions2 = FileActions.INSTANCE;
                Intrinsics.checkNotNullParameter(function1, "$tmp0");
                function1.invoke(obj);
                return;
        }
    }
}
