package garage

import ru.talnelia.db.table.GarageObject

class GarageObjectUpdater(private val mGarageRepository: GarageRepository) {

    private val disposables = j7.a_2(0)

    fun updateObject(
        garageObject: GarageObject,
        onSuccess: k7.c_2<Boolean>,
        onError: k7.c_2<Throwable>
    ) {
        // The subscription observes on one scheduler; results are delivered through onSuccess or
        // onError.
        val observer = mGarageRepository.updateAsync(garageObject)
            .g(u7.a_2.b)
            .c(i7.a_2.a())
            .e(onSuccess, onError)

        // Every subscription made by this updater is added to the same container.
        disposables.b(observer)
    }
}
