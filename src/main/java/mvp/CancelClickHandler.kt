package mvp

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Cancel button of a dialog: nothing to do besides the dialog closing itself.
 */
object CancelClickHandler : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {}
}
