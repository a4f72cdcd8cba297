package app.sbp.payment

import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlinx.coroutines.launch

import ru.talnelia.databinding.ViewSbpPaymentFrameBinding as SbpPaymentViewBinding

import ru.talnelia.ui.sbp.payment_view.loadList
import ru.talnelia.ui.sbp.payment_view.SbpPaymentView

import app.ui.common.setDebouncedClickListener

// Wires up the dialog and all click listeners once the binding is ready
internal class BindViewAction(private val view: SbpPaymentView) : 
    (SbpPaymentViewBinding) -> Unit {
    
    override fun invoke(binding: SbpPaymentViewBinding) {
        view.getDialog()?.let { dialog ->
            // Keep a bottom sheet expanded and ignore touches outside the dialog
            val bottomSheetDialog = dialog as? BottomSheetDialog
            if (bottomSheetDialog != null) {
                val onShowListener = DialogShowListener(bottomSheetDialog)
                // A show listener only has an effect if it is set before the dialog is shown.
                bottomSheetDialog.setOnShowListener(onShowListener)
            }
            
            val cancelListener = DialogCancelListener(view)
            dialog.setOnCancelListener(cancelListener)
            // Outside taps are ignored. A back press still cancels and reaches
            // DialogCancelListener.
            dialog.setCanceledOnTouchOutside(false)
        }
        
        // Wire up all user interaction buttons
        with(binding) {
            clSelectedBank.setDebouncedClickListener(OpenBankSelectorAction(view))
            btOpenBank.setDebouncedClickListener(OpenBankAction(view, binding))
            btClose.setDebouncedClickListener(CancelDialogAction(view))
        }
        
        // The bank list loads on view.ioDispatcher, not the main thread. The arrow and selection
        // are updated later by UpdateArrowAction.
        view.scope.launch(view.ioDispatcher) { view.loadList() }
        
        // Subscribe to payment status updates
        view.sbpPaymentStatusChecker.addListener(view.statusListener)
    }
}
