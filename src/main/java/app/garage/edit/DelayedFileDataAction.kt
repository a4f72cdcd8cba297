/*
 * Posts each picked file, or null, to the fragment half a second later on the main thread.
 */
package app.garage.edit

import android.os.Handler
import android.os.Looper
import app.dispatch.ActionRunnable
import app.model.FileData

class DelayedFileDataAction(val fragment: GarageObjectEditFragment) : (FileData?) -> Unit {
    override fun invoke(fileData: FileData?) {
        Handler(Looper.getMainLooper()).postDelayed(ActionRunnable(fragment, 2, fileData), 500L)
    }
}
