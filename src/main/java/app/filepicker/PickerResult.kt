package app.filepicker

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher

/**
 * Holds the launcher for whichever picker is in use: an Intent-based one or the photo picker
 * taking the MIME type to show.
 */
sealed class PickerResult {
    data class OldPicker(val activityResultLauncher: ActivityResultLauncher<Intent>) : PickerResult()

    data class PhotoPicker(val activityResultLauncher: ActivityResultLauncher<String>) : PickerResult()
}
