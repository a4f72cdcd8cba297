/*
 * Dialog button handler that does nothing but dismiss the dialog it is given.
 */
package app.explorer

import com.afollestad.materialdialogs.MaterialDialog

internal object DismissAction : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
