/*
 * Builds an intent for CheckFineService with the fine-check action and hands it to
 * JobIntentService under job id 2.
 */
package app.cache

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import ru.talnelia.db.table.GarageObject

/**
 * Enqueues a fine check in CheckFineService.
 */
object CheckFineLauncher {
    @JvmStatic
    fun startFineCheck(context: Context, go: GarageObject?, ignoreTime: Boolean) {
        val intent = Intent(context, ru.talnelia.service.CheckFineService::class.java).apply {
            action = "ru.talnelia.action.CHECK_FINE"
            // Extras are written only when they carry information, so a false flag or a null
            // object leaves the key out.
            if (ignoreTime) putExtra("ignore_time", true)
            if (go != null) putExtra("garage_object", go)
        }
        JobIntentService.enqueueWork(context, ru.talnelia.service.CheckFineService::class.java, 2, intent)
    }
}
