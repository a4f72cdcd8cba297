package dialog

import com.afollestad.materialdialogs.DialogBehavior
import com.afollestad.materialdialogs.ModalDialog

/**
 * Behaviours for [AlertDialogBuilder]. material-dialogs core has only the modal one, so both
 * styles show a centred modal dialog.
 */
object DialogStyle {
    @JvmField
    val DEFAULT: DialogBehavior = ModalDialog

    @JvmField
    val ALERT: DialogBehavior = ModalDialog
}
