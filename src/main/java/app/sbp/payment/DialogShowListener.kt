/*
 * Runs when the bottom sheet dialog appears and fixes it at SbpPaymentView.peekHeight: the
 * behaviour is expanded, not collapsible or draggable, and the sheet container gets the same
 * height.
 */
package app.sbp.payment

import android.content.DialogInterface
import android.widget.FrameLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import ru.talnelia.R
import ru.talnelia.ui.sbp.payment_view.SbpPaymentView

// Expands bottom sheet to fixed height and locks it there
internal class DialogShowListener(private val dialog: BottomSheetDialog) :
    DialogInterface.OnShowListener {

    override fun onShow(dialogInterface: DialogInterface?) {
        with(dialog) {
            val height = SbpPaymentView.peekHeight

            val bottomSheetBehavior = behavior

            bottomSheetBehavior.apply {
                state = BottomSheetBehavior.STATE_EXPANDED
                skipCollapsed = true
                peekHeight = height
                isDraggable = false
            }

            // Setting the container's layout height, not just peekHeight, keeps the expanded sheet
            // at that height; a missing container is skipped.
            findViewById<FrameLayout>(R.id.design_bottom_sheet)?.apply {
                val layoutParams = layoutParams
                layoutParams.height = height
                setLayoutParams(layoutParams)
            }
        }
    }
}
