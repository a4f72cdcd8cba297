package mvp

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import dialog.AlertDialogBuilder

/**
 * Opens the system settings page of this app, where a denied permission can be granted.
 */
class OpenSettingsClickHandler(private val activity: Activity) : (AlertDialogBuilder) -> Unit {
    override fun invoke(dialog: AlertDialogBuilder) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        activity.startActivity(intent)
    }
}
