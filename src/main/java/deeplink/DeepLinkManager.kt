package deeplink

import android.content.Context
import android.net.Uri
import app.filetransfer.FileActions
import payment2.SbpPaymentStatusChecker

/**
 * Routes payment-result deep links. The result page is shown by the payment screen, which opens a
 * URI extra directly; sbpChecker is the shared SBP status checker that an error link fails.
 */
class DeepLinkManager(val sbpChecker: SbpPaymentStatusChecker) {

    companion object {
        @JvmStatic
        fun openUri(context: Context, uri: Uri) {
            FileActions.openPayment(context, null, null, uri)
        }
    }
}
