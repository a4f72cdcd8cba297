/*
 * Reusable dialog button action that closes the dialog it is handed.
 */
package receipts

import com.afollestad.materialdialogs.MaterialDialog

object DismissDialogAction: (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) { dialog.dismiss() }
}
