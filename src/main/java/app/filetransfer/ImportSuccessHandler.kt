/*
 * Handles a successful import. An empty set of restored types is reported as the import error.
 * Otherwise, unless the activity is finishing, a long toast shows success_import with an empty
 * argument.
 */
package app.filetransfer

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import ru.talnelia.R

class ImportSuccessHandler(private val activity: AppCompatActivity) : Function1<Set<*>, Unit> {
    override fun invoke(restoredTypes: Set<*>) {
        if (restoredTypes.isEmpty()) {
            FileActions.showErrorMessage(activity, R.string.error_import)
        } else if (!activity.isFinishing) {
            Toast.makeText(
                activity,
                "${activity.getString(R.string.success_import, "")}",
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
