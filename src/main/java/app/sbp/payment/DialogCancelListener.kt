package app.sbp.payment

import android.content.DialogInterface
import ru.talnelia.ui.sbp.payment_view.SbpPaymentView

// Passes a cancelled dialog on to the payment view, which reports the cancellation
internal class DialogCancelListener(private val view: SbpPaymentView) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        view.onCancel(dialog)
    }
}
