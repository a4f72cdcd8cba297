/*
 * Completion callback for an email send: it closes the progress dialog first, then shows a short
 * success toast or a long error toast on the fragment's context, depending on the flag.
 */
package receipts

import android.app.ProgressDialog
import android.widget.Toast
import app.fines2.PayFineService
import ru.talnelia.R

class EmailSendListener(private val progressDialog: ProgressDialog,
                        private val fragment: ReceiptsFragment
): PayFineService.StatusCallback {
    override fun onFinished(params: String, success: Boolean) {
        progressDialog.dismiss()
        if (success) {
            Toast.makeText(fragment.context, R.string.success_send_email,
                Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(fragment.context, R.string.error_send_email,
                Toast.LENGTH_LONG).show()
        }
    }
}
