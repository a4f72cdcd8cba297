package app.explorer

import app.dialog.AlertDialogBuilder
import app.transport.store.PhotoAndFileCallback

internal class ConfirmBooleanAction(onResult: PhotoAndFileCallback?) : (AlertDialogBuilder) -> Unit {
    private val onResult: k7.c_2<Boolean>? = onResult

    /**
     * Reports true only. This action does not dismiss the dialog itself.
     */
    override fun invoke(dialog: AlertDialogBuilder) {
        onResult?.b(true)
    }
}
