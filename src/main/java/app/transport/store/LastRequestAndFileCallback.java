/*
 * Consumer whose kind fixes how target, arg, extra and the received value are cast. Kind 2 treats
 * them as a file-list presenter, parent folder, file name and error. Any other kind treats them as
 * a presenter, garage object, value map and updated object. On that path the map's entries are
 * copied onto the object, which is passed to the updater's repository on the io scheduler, and the
 * result arrives on the main thread in a PendingRemovalCallback.
 */
package app.transport.store;

import app.explorer.FileListPresenter;

import app.presenter.FinePresenter;

import garage.GarageObjectUpdater;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Map;

import log.Logger;

import ru.talnelia.db.table.GarageObject;

import app.sync.PendingRemovalCallback;

/**
 * Kind 2: the error of a file action in the file explorer (logged and shown). Any other kind: the
 * found garage object of a search gets the search's last request ("lrq", "lrt", "lrqe") and is
 * saved.
 */
public final class LastRequestAndFileCallback implements Consumer {
    public final int kind;
    public final Object target;
    public final Object arg;
    public final Object extra;

    public LastRequestAndFileCallback(Object target, Object arg, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.extra = extra;
    }

    @Override
    public void accept(Object o) {
        int kind = this.kind;
        Object extra = this.extra;
        Object arg = this.arg;
        Object target = this.target;
        // The constructor arguments must match the branch kind selects, or the casts below throw
        // ClassCastException.
        switch (kind) {
            case 2: {
                FileListPresenter callback = (FileListPresenter) target;
                File parentFolder = (File) arg;
                String name = (String) extra;
                Throwable error = (Throwable) o;
                callback.getClass();
                // The folder and name are put in the log message so the entry shows which file
                // creation failed.
                String message = "createFile. parentFolder:" + parentFolder + ", name:" + name;
                Object[] args = new Object[0];
                Logger.INSTANCE.error(error, message, args);
                // The view is told the action finished before the error text is shown.
                callback.view.onFinish();
                callback.view.showText(error.getLocalizedMessage());

                return;
            }
            default: {
                FinePresenter presenter = (FinePresenter) target;
                GarageObject garageObject = (GarageObject) arg;
                Map values = (Map) extra;
                GarageObject updated = (GarageObject) o;
                presenter.getClass();
                // A non-null object from the search replaces the stored one, so the values land on
                // the fresh copy, while null keeps the original.
                if (updated != null) garageObject = updated;
                // Each key is applied only when present, so an absent key leaves that field as it
                // was; "lrt" must map to a Long or the cast throws.
                if (values.containsKey("lrq")) garageObject.setLastRequest((String) values.get("lrq"));
                if (values.containsKey("lrt")) garageObject.setLastRequestTime((Long) values.get("lrt"));
                if (values.containsKey("lrqe")) garageObject.setLastRequestError((String) values.get("lrqe"));
                PendingRemovalCallback callback = new PendingRemovalCallback(presenter, garageObject);
                Ignorer ignorer = new Ignorer(10);
                GarageObjectUpdater updater = presenter.updater;
                updater.getClass();
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(garageObject, "garageObject");
                // The insert runs on the io scheduler and reports on the main thread, and its
                // errors go to Ignorer(10).
                Disposable observer = updater.repository.insertIfAbsentAsync(garageObject).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback, ignorer);
                // Adding the subscription to the updater's disposables ties its lifetime to the
                // updater.
                updater.disposables.add(observer);
                return;
            }
        }
    }
}
