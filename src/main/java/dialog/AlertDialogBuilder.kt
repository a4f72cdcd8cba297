package dialog

import com.afollestad.materialdialogs.MaterialDialog

/**
 * The app's dialogs are material-dialogs dialogs: build one with
 * `AlertDialogBuilder(context, DialogStyle.DEFAULT)`, then title / message / positiveButton /
 * negativeButton / noAutoDismiss / show. Button actions are `(AlertDialogBuilder) -> Unit`.
 */
typealias AlertDialogBuilder = MaterialDialog

/**
 * Called right after a dialog is built. Colours, fonts and corner radius come from the theme, so
 * there is nothing to set per dialog.
 */
fun AlertDialogBuilder.applyDefaultStyle(): AlertDialogBuilder = this
