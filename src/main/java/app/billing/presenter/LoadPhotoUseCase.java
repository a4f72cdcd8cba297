/*
 * Wraps a load in a lazy Single: the LoadCallable, built from the repository, the constant 1 and
 * the params, runs only when the Single is subscribed.
 */
package app.billing.presenter;

import garage.LoadCallable;

import io.reactivex.Single;

import providers.AppContextProvider;


import functions.RequestFunction;

public final class LoadPhotoUseCase extends RequestFunction {

    public final AppContextProvider repository;

    public LoadPhotoUseCase(AppContextProvider repository) {
        this.repository = repository;
    }

    @Override
    public final Single apply(Object o) {
        // Any argument that is not a CropParams throws ClassCastException before a Single exists.
        CropParams params = (CropParams) o;
        LoadCallable callable = new LoadCallable(repository, 1, params);
        return Single.fromCallable(callable);
    }
}
