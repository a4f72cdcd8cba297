/*
 * Wraps PhotoClient's blocking calls in a Single. On subscription it fetches the photo addresses,
 * downloads each one and decodes it, keeping the bitmaps in the order the server listed them. No
 * scheduler is set, so the work runs on the subscribing thread.
 */
package repository

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import ru.talnelia.api.model.FineItem
import ru.talnelia.db.table.GarageObject

/**
 * The photos of a fine as bitmaps. Photos that do not download or decode are left out.
 */
class PhotoRepository(private val client: PhotoClient) {

    /**
     * Callers add their subscriptions here. cancelRequests clears them, which disposes each one
     * and leaves the container reusable.
     */
    @JvmField
    val disposables = CompositeDisposable()

    fun getFinePhotos(garageObject: GarageObject, fineItem: FineItem): Single<Array<Bitmap>> {
        return Single.fromCallable {
            val bitmaps = ArrayList<Bitmap>()
            for (url in client.getPhotoUrls(garageObject, fineItem)) {
                // Example: with three addresses where the second returns no body, the result holds
                // two bitmaps.
                val bytes = client.download(url) ?: continue
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: continue
                bitmaps.add(bitmap)
            }
            bitmaps.toTypedArray()
        }
    }

    fun cancelRequests() {
        disposables.clear()
    }
}
