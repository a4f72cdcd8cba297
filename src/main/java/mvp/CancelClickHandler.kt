package mvp

import dialog.AlertDialogBuilder

/**
 * Cancel button of a dialog: nothing to do besides the dialog closing itself.
 */
object CancelClickHandler : (AlertDialogBuilder) -> Unit {
    override fun invoke(dialog: AlertDialogBuilder) {}
}
