/*
 * Returns the payment frame to idle: the bank row accepts clicks again, content shows and the
 * progress indicator hides; SetWaitStateAction does exactly the reverse.
 */
package app.sbp.payment

import android.view.View

import ru.talnelia.databinding.ViewSbpPaymentFrameBinding as SbpPaymentViewBinding

import log.Logger

// Spinner off, UI on
internal object SetIdleStateAction : (SbpPaymentViewBinding) -> Unit {
    override fun invoke(binding: SbpPaymentViewBinding) {
        Logger.tag("PAYMENT")
        Logger.info("setViewStateIdle")
        
        binding.clSelectedBank.apply {
            isEnabled = true
        }
        
        binding.contentGroup.visibility = View.VISIBLE
        binding.progress.visibility = View.INVISIBLE
    }
}
