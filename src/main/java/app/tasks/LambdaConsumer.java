package app.tasks;

import app.filetransfer.FileActions;
import app.fines2.FineApi;
import app.fines2.PayFineService;
import functions.FileResultCallback;
import functions.Mapper;
import lambdas.Function1;
import lang.Tracker;
import reactive.Result;
import runtime.Intrinsics;
import ru.talnelia.ui.preference.PreferenceActivity;

/**
 * Adapts a Function1 to the Mapper and FileResultCallback interfaces.
 */
public final class LambdaConsumer implements FileResultCallback, Mapper {
    public final int classId;
    public final Function1 function;

    public LambdaConsumer(int i, Function1 function1) {
        this.classId = i;
        this.function = function1;
    }

    @Override // functions.Mapper
    public final Object apply(Object obj) {
        Function1 function = this.function;
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        // Throws ClassCastException if the function returns anything but a Result.
        return (Result) function.invoke(obj);
    }

    @Override // functions.FileResultCallback
    public final void accept(Object obj) {
        // Every branch invokes the function in the same way. For 1 to 3, the static field read
        // first makes sure its owning class is initialized. Any other classId, including 0, takes
        // the default branch.
        int i = this.classId;
        Function1 function = this.function;
        switch (i) {
            case 1:
                Tracker tracker = FineApi.errorJson;
                Intrinsics.checkNotNullParameter(function, "$tmp0");
                function.invoke(obj);
                return;
            case 2:
                Tracker tracker2 = PayFineService.errorJson;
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
