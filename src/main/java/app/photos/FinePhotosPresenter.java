/*
 * Loads the photos of a fine for a garage object. load() requires both fields to be set, shows
 * loading, runs the repository query on the IO scheduler and delivers it on the Android main
 * thread, with results going to an ActionDispatcher and errors to a CallbackDispatcher, both bound
 * to this presenter.
 */
package app.photos;

import app.backend.CallbackDispatcher;

import deferred.ActionDispatcher;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.mvp.BasePresenter;

import repository.PhotoRepository;

import ru.talnelia.api.model.FineItem;
import ru.talnelia.db.table.GarageObject;

public final class FinePhotosPresenter extends BasePresenter<FinePhotosView, Void> {
    public GarageObject garageObject;
    public FineItem fineItem;
    public final PhotoRepository repository;

    public FinePhotosPresenter(PhotoRepository repository) {
        this.repository = repository;
    }

    @Override
    public final void onAttach() {

    }

    @Override
    public final void onDetach() {

    }

    public final void load() {
        if (garageObject != null && fineItem != null) {
            view.showLoading();

            ActionDispatcher resultCallback = new ActionDispatcher(7, this);
            CallbackDispatcher errorCallback = new CallbackDispatcher(5, this);
            // Added to repository.disposables, so the subscription is held together with the
            // repository's other requests.
            repository.disposables.add(repository.getFinePhotos(garageObject, fineItem)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resultCallback, errorCallback)
            );
        }
    }
}
