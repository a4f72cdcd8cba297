package app.billing.presenter;

import garage.LoadCallable;

import h7.f_2;

import providers.AppContextProvider;

import q7.c_2;

import usecase.RequestFunction;

public final class ParamsUseCase extends RequestFunction {

    public final AppContextProvider repository;

    public ParamsUseCase(AppContextProvider repository) {
        this.repository = repository;
    }

    /**
     * The argument must be a CropParams or the cast throws; it goes with the repository and 1 to
     * LoadCallable.
     */
    @Override
    public final f_2 buildRequest(Object o) {
        CropParams params = (CropParams) o;
        LoadCallable callable = new LoadCallable(repository, 1, params);
        return new c_2<>(callable);
    }
}
