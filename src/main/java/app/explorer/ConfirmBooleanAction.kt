package app.explorer

import dialog.AlertDialogBuilder
import app.transport.store.PhotoAndFileCallback

internal class ConfirmBooleanAction(onResult: PhotoAndFileCallback?) : (AlertDialogBuilder) -> Unit {
    @Suppress("UNCHECKED_CAST")
    private val onResult: io.reactivex.functions.Consumer<in Boolean>? = onResult as io.reactivex.functions.Consumer<in Boolean>?

    /**
     * Reports true only. This action does not dismiss the dialog itself.
     */
    override fun invoke(dialog: AlertDialogBuilder) {
        onResult?.accept(true)
    }
}
