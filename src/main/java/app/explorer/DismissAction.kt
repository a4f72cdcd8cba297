package app.explorer

import dialog.AlertDialogBuilder

internal object DismissAction : (AlertDialogBuilder) -> Unit {
    /**
     * Closes the dialog without calling any callback or reading input.
     */
    override fun invoke(dialog: AlertDialogBuilder) {
        dialog.dismiss()
    }
}
