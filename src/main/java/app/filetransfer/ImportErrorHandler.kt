/*
 * Handles an import error by ignoring the Throwable and showing the generic import error through
 * FileActions.showErrorMessage.
 */
package app.filetransfer

import androidx.appcompat.app.AppCompatActivity
import ru.talnelia.R

class ImportErrorHandler(private val activity: AppCompatActivity) : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        FileActions.showErrorMessage(activity, R.string.error_import)
    }
}
