package garage

import io.reactivex.disposables.CompositeDisposable

class GarageDisposables {
    /**
     * This is the same kind of container the updater builds.
     */
    @JvmField val disposables = CompositeDisposable()
}
