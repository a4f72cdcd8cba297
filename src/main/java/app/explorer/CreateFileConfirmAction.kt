/*
 * Confirm handler for a file-name dialog. It reads the typed name and, if the name is not empty,
 * dismisses the dialog and passes the name on. Otherwise it keeps the dialog open and shows an
 * error on the field.
 */
package app.explorer

import android.text.TextUtils
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog
import app.sync.FileExportAction
import ru.talnelia.R
import ru.talnelia.ui.filexlorer.FileExplorerActivity

internal class CreateFileConfirmAction(
    private val nameInput: EditText,
    onConfirm: FileExportAction?,
    private val activity: FileExplorerActivity
) : (MaterialDialog) -> Unit {
    private val onConfirm: io.reactivex.functions.Function<String, Unit>? = onConfirm

    override fun invoke(dialog: MaterialDialog) {
        val name = nameInput.text.toString()

        // TextUtils.isEmpty only rejects a zero-length name, so a name of spaces passes.
        if (!TextUtils.isEmpty(name)) {
            dialog.dismiss()
            // Dismissal comes first, so the dialog closes even when there is no callback.
            onConfirm?.apply(name)
        } else {
            nameInput.error = activity.resources.getString(R.string.error_empty_file_name)
        }
    }
}
