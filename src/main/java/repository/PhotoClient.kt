package repository

import app.fines.store.GarageHelper
import app.fines2.FineApi
import app.fines2.HttpRequests
import org.json.JSONObject
import ru.talnelia.api.model.FineItem
import ru.talnelia.db.table.GarageObject

/**
 * The HTTP side of the fine photos: asks the fines endpoint of the garage object's type for the
 * addresses of a fine's photos (act=photos with the search fields, billId and divId; the answer is
 * {"error":0,"photos":["<url>",…]}), then downloads each address through
 * [HttpRequests.fetchBytes].
 */
class PhotoClient {

    fun getPhotoUrls(garageObject: GarageObject, fineItem: FineItem): List<String> {
        @Suppress("UNCHECKED_CAST")
        val params = GarageHelper.toMap(garageObject) as LinkedHashMap<String, Any?>
        params["act"] = "photos"
        params["billId"] = fineItem.billId
        params["divId"] = fineItem.divId
        val response = JSONObject(HttpRequests.send(FineApi.urlFor(garageObject.type ?: ""), params, FineApi.getErrorJson()))
        val urls = ArrayList<String>()
        val photos = response.optJSONArray("photos") ?: return urls
        for (i in 0 until photos.length()) {
            val url = photos.optString(i)
            if (url.isNotEmpty()) {
                urls.add(url)
            }
        }
        return urls
    }

    /** The photo's bytes; null when the address does not answer with a body. */
    fun download(url: String): ByteArray? = HttpRequests.fetchBytes(url)
}
