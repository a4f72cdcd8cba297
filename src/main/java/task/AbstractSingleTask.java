/*
 * Base class for tasks that produce a Single. request ignores its argument and calls createSingle
 * with both parameters null, so a subclass reached through request must accept nulls.
 */
package task;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

public abstract class AbstractSingleTask<ResultType, ParameterType1, ParameterType2> {
    public final CompositeDisposable subscriptions = new CompositeDisposable();

    public final Single request(Object ignored) {
        return createSingle(null, null);
    }

    /**
     * Once disposed, a CompositeDisposable also disposes anything added to it later, so
     * subscriptions added after cancel stop at once.
     */
    public final void cancel() {
        this.subscriptions.dispose();
    }

    public abstract Single<ResultType> createSingle(ParameterType1 p1, ParameterType2 p2);
}
