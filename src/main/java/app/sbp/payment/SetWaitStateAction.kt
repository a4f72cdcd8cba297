/*
 * Switches the payment frame to waiting: the bank row stops taking clicks and a progress indicator
 * replaces the content.
 */
package app.sbp.payment

import android.view.View

import ru.talnelia.databinding.ViewSbpPaymentFrameBinding as SbpPaymentViewBinding

import log.Logger

// Spinner on, UI off
internal object SetWaitStateAction : (SbpPaymentViewBinding) -> Unit {
    override fun invoke(binding: SbpPaymentViewBinding) {
        Logger.tag("PAYMENT")
        Logger.info("setViewStateWait")
        
        binding.clSelectedBank.apply {
            isEnabled = false
        }
        
        // INVISIBLE, unlike GONE, keeps the content's layout space.
        binding.contentGroup.visibility = View.INVISIBLE
        binding.progress.visibility = View.VISIBLE
    }
}
