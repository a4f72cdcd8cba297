package dialog

import com.afollestad.materialdialogs.DialogBehavior
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.ModalDialog

/**
 * Behaviours for the app's material-dialogs dialogs: build one with
 * `MaterialDialog(context, DialogStyle.DEFAULT)`, then title / message / positiveButton /
 * negativeButton / noAutoDismiss / show. material-dialogs core has only the modal behaviour, so
 * both styles show a centred modal dialog.
 */
object DialogStyle {
    @JvmField
    val DEFAULT: DialogBehavior = ModalDialog

    @JvmField
    val ALERT: DialogBehavior = ModalDialog
}

/**
 * Called right after a dialog is built. Colours, fonts and corner radius come from the theme, so
 * there is nothing to set per dialog.
 */
fun MaterialDialog.applyDefaultStyle(): MaterialDialog = this
