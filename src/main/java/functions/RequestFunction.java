package functions;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Turns an argument into a request (apply) and runs it: the request works on the io scheduler,
 * the callbacks run on the main thread, and cancel drops every request still running.
 */
public abstract class RequestFunction implements Function<Object, SingleSource> {

    public final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public abstract SingleSource apply(Object input);

    @SuppressWarnings("unchecked")
    public void execute(Object input, Consumer onSuccess, Consumer<? super Throwable> onError) {
        disposables.add(Single.wrap(apply(input))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess, onError));
    }

    public void send(Object input, Consumer onSuccess, Consumer<? super Throwable> onError) {
        execute(input, onSuccess, onError);
    }

    public void load(Object input, Consumer onSuccess, Consumer<? super Throwable> onError) {
        execute(input, onSuccess, onError);
    }

    public void cancel() {
        disposables.clear();
    }
}
