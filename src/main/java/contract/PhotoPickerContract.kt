/*
 * Builds the intent for picking one image, trying pickers in a fixed order: the platform picker,
 * then a system activity for either backport action, then the document opener. parseResult turns
 * the returned intent into a single uri.
 */
package contract

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.ext.SdkExtensions
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract

/**
 * Picks one image through the system photo picker; the input is the MIME type to show
 * (for example image/ followed by *), the output the picked uri or null.
 */
class PhotoPickerContract : ActivityResultContract<String, Uri?>() {

    @SuppressLint("NewApi")
    override fun createIntent(context: Context, input: String): Intent {
        val pm = context.packageManager
        // Only system activities in the default category count, so another app declaring the same
        // action is not chosen.
        val flags = PackageManager.MATCH_DEFAULT_ONLY or PackageManager.MATCH_SYSTEM_ONLY
        return when {
            // The platform picker exists from API 33, and on API 30 to 32 when SDK extension level
            // 2 or higher is present.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    && SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2) ->
                Intent(MediaStore.ACTION_PICK_IMAGES).setType(input)
            pm.resolveActivity(Intent(ACTION_PICK_IMAGES), flags) != null ->
                Intent(ACTION_PICK_IMAGES).setType(input)
            pm.resolveActivity(Intent(GMS_ACTION_PICK_IMAGES), flags) != null ->
                Intent(GMS_ACTION_PICK_IMAGES).setType(input)
            else -> Intent(Intent.ACTION_OPEN_DOCUMENT).setType(input)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return null
        }
        // The uri in data is preferred; otherwise the first clip item is used, and empty clip data
        // gives null.
        return intent.data ?: intent.clipData?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.uri
    }

    companion object {
        const val ACTION_PICK_IMAGES = "androidx.activity.result.contract.action.PICK_IMAGES"
        const val GMS_ACTION_PICK_IMAGES = "com.google.android.gms.provider.action.PICK_IMAGES"
    }
}
