package app.tasks;

import app.filetransfer.FileActions;
import app.fines2.FineApi;
import app.fines2.PayFineService;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import kotlin.Lazy;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import ru.talnelia.ui.preference.PreferenceActivity;

/**
 * Adapts a Function1 to the RxJava Function and Consumer interfaces.
 */
public final class LambdaConsumer implements Consumer, Function {
    public final int classId;
    public final Function1 function;

    public LambdaConsumer(int i, Function1 function1) {
        this.classId = i;
        this.function = function1;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) {
        Function1 function = this.function;
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        return function.invoke(obj);
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        // Every branch invokes the function in the same way. For 1 to 3, the static field read
        // first makes sure its owning class is initialized. Any other classId, including 0, takes
        // the default branch.
        int i = this.classId;
        Function1 function = this.function;
        switch (i) {
            case 1:
                Lazy tracker = FineApi.errorJson;
                Intrinsics.checkNotNullParameter(function, "$tmp0");
                function.invoke(obj);
                return;
            case 2:
                Lazy tracker2 = PayFineService.errorJson;
                Intrinsics.checkNotNullParameter(function, "$tmp0");
                function.invoke(obj);
                return;
            case 3:
                FileActions fileActions = FileActions.INSTANCE;
                Intrinsics.checkNotNullParameter(function, "$tmp0");
                function.invoke(obj);
                return;
            default:
                int flag = PreferenceActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(function, "$tmp0");
                function.invoke(obj);
                return;
        }
    }
}
