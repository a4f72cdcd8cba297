package app.sbp.payment

import ru.talnelia.ui.sbp.payment_view.SbpPaymentView

// Closes the dialog if it exists — no-op otherwise
internal class CancelDialogAction(private val view: SbpPaymentView) : () -> Unit {
    override fun invoke() {
        // Uses cancel, so the DialogCancelListener set in BindViewAction also runs.
        view.getDialog()?.cancel()
    }
}
