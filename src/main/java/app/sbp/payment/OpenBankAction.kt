package app.sbp.payment

import kotlinx.coroutines.launch

import ru.talnelia.databinding.ViewSbpPaymentFrameBinding as SbpPaymentViewBinding

import ru.talnelia.ui.sbp.payment_view.BankAppOpener
import ru.talnelia.ui.sbp.payment_view.SbpPaymentView

// Either opens the selected bank directly or triggers selection flow if none chosen yet
internal class OpenBankAction(
    private val view: SbpPaymentView,
    private val binding: SbpPaymentViewBinding
) : () -> Unit {

    override fun invoke() {
        // usedSavedBank is set by UpdateArrowAction. Without a saved bank, the click reuses the
        // debounced bank-list listener.
        if (view.usedSavedBank) {
            // A bank is selected — go straight to payment
            val selectedBank = view.selectedBank
            // A null bank does nothing even when usedSavedBank is true.
            if (selectedBank != null) {
                view.scope.launch(view.mainContext, block = BankAppOpener(view, selectedBank))
            }
        } else {
            // No bank selected yet — open the bank list
            binding.clSelectedBank.performClick()
        }
    }
}
