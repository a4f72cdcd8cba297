package app.garage2

import dialog.AlertDialogBuilder

object NoOpDialogAction : ((AlertDialogBuilder) -> Unit) {
    /**
     * The builder is ignored; used where a dialog button needs no action.
     */
    override fun invoke(dialog: AlertDialogBuilder) {}
}
