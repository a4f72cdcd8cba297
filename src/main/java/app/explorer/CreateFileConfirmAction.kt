package app.explorer

import android.text.TextUtils
import android.widget.EditText
import dialog.AlertDialogBuilder
import app.sync.FileExportAction
import ru.talnelia.R
import ru.talnelia.ui.filexlorer.FileExplorerActivity

internal class CreateFileConfirmAction(
    private val nameInput: EditText,
    onConfirm: FileExportAction?,
    private val activity: FileExplorerActivity
) : (AlertDialogBuilder) -> Unit {
    private val onConfirm: io.reactivex.functions.Function<String, Unit>? = onConfirm

    override fun invoke(dialog: AlertDialogBuilder) {
        val name = nameInput.text.toString()

        // Only a zero-length name is rejected, so a name made only of spaces is passed on. An
        // empty name keeps the dialog open and shows the error on the field.
        if (!TextUtils.isEmpty(name)) {
            // The dialog is dismissed before the callback runs.
            dialog.dismiss()
            onConfirm?.apply(name)
        } else {
            nameInput.error = activity.resources.getString(R.string.error_empty_file_name)
        }
    }
}
