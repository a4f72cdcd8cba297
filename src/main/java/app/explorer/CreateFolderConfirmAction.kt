/*
 * Confirm handler for a folder-name dialog. It reads the typed name and, if the name is not empty,
 * dismisses the dialog and hands the name to the consumer. Otherwise it keeps the dialog open and
 * flags the field with an error.
 */
package app.explorer

import android.text.TextUtils
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog
import actions.FileExplorerConsumer
import ru.talnelia.R
import ru.talnelia.ui.filexlorer.FileExplorerActivity

internal class CreateFolderConfirmAction(
    private val folderNameInput: EditText,
    onConfirm: FileExplorerConsumer?,
    private val activity: FileExplorerActivity
) : (MaterialDialog) -> Unit {
    private val onConfirm: io.reactivex.functions.Consumer<in String>? = onConfirm

    override fun invoke(dialog: MaterialDialog) {
        val name = folderNameInput.text.toString()

        // Only a zero-length name is rejected; a name made only of spaces still goes through.
        if (!TextUtils.isEmpty(name)) {
            dialog.dismiss()
            onConfirm?.accept(name)
        } else {
            folderNameInput.error = activity.resources.getString(R.string.error_empty_folder_name)
        }
    }
}
