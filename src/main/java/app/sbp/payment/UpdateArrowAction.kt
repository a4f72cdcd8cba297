package app.sbp.payment

import app.ui.common.setVisible

import ru.talnelia.databinding.ViewSbpPaymentFrameBinding as SbpPaymentViewBinding

import ru.talnelia.ui.sbp.payment_view.SbpPaymentView

// Shows or hides the expand arrow and updates selected bank display
internal class UpdateArrowAction(
    private val view: SbpPaymentView,
    private val isHidden: Boolean
) : (SbpPaymentViewBinding) -> Unit {

    override fun invoke(binding: SbpPaymentViewBinding) {
        val ivArrow = binding.ivArrow

        // Arrow hidden once a bank is selected
        ivArrow.setVisible(!isHidden)

        // A null selectedBank clears both the label and the icon.
        binding.tvSelectedBank.text = view.selectedBank?.label
        binding.ivBankIcon.setImageDrawable(view.selectedBank?.icon)

        // Mirrors isHidden. OpenBankAction reads it to decide between direct payment and the bank
        // list.
        view.usedSavedBank = isHidden
    }
}
