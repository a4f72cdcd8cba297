/*
 * Dialog button handler that reports a confirmation by sending true to an optional callback.
 */
package app.explorer

import com.afollestad.materialdialogs.MaterialDialog
import app.transport.store.PhotoAndFileCallback

internal class ConfirmBooleanAction(onResult: PhotoAndFileCallback?) : (MaterialDialog) -> Unit {
    /**
     * The callback is cast unchecked to an RxJava Consumer of Boolean, and a null callback stays
     * null.
     */
    @Suppress("UNCHECKED_CAST")
    private val onResult: io.reactivex.functions.Consumer<in Boolean>? = onResult as io.reactivex.functions.Consumer<in Boolean>?

    override fun invoke(dialog: MaterialDialog) {
        // Only true is ever sent, and the dialog is not dismissed here.
        onResult?.accept(true)
    }
}
