/*
 * Dialog action that does nothing when invoked with a dialog.
 */
package app.garage2

import com.afollestad.materialdialogs.MaterialDialog

object NoOpDialogAction : ((MaterialDialog) -> Unit) {
    override fun invoke(dialog: MaterialDialog) {}
}
