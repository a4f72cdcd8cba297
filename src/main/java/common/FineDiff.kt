package common

import app.fines.store.FineCache
import format.AmountFormatter
import org.json.JSONObject
import ru.talnelia.api.model.FineItem

/**
 * Fines of [first] that [second] does not hold, matched by billId. Fines the user removed from the
 * list are left out. A null [first] gives none; a null [second] gives all of [first].
 */
fun diffFines(cache: FineCache, first: JSONObject?, second: JSONObject?): List<FineItem> {
    val others = HashSet<String?>()
    for (fine in AmountFormatter.parseFines(second)) {
        others.add(fine.billId)
    }
    val result = ArrayList<FineItem>()
    for (fine in AmountFormatter.parseFines(first)) {
        if (fine.billId !in others && !cache.isRemoved(fine)) {
            result.add(fine)
        }
    }
    return result
}
