/*
 * Dialog action that deletes one garage object through the fragment's garageHelper. When the
 * delete succeeds, it clears the garage-sent flag, reloads the fragment's pages and broadcasts the
 * object's sub_id as the "id" extra.
 */
package app.garage2

import android.content.Intent
import analytics.AppPreferences
import com.afollestad.materialdialogs.MaterialDialog
import ru.talnelia.db.table.GarageObject

class GarageDeleteAction(
    private val fragment: GarageListFragment,
    private val garageObject: GarageObject
) : ((MaterialDialog) -> Unit) {
    override fun invoke(builder: MaterialDialog) {
        val helper = fragment.garageHelper
        // When delete returns false, nothing else happens.
        if (helper.delete(garageObject)) {
            AppPreferences.setGarageSent(false)
            fragment.reloadGarages()
            val id = garageObject.sub_id
            fragment.requireActivity().sendBroadcast(Intent().apply {
                action = "ru.talnelia.action.DELETED"
                putExtra("id", id)
            })
        }
    }
}
