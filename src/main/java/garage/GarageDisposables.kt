package garage

class GarageDisposables {
    /**
     * This is the same kind of container the updater builds, created with argument 0.
     */
    val disposables = j7.a_2(0)
}
