package receipts

/**
 * Shared negative-button action that only closes the dialog it receives.
 */
object DismissDialogAction: (t1.d_2) -> Unit {
    override fun invoke(dialog: t1.d_2) { dialog.dismiss() }
}
