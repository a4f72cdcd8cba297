/*
 * Passes the sent flag, together with the stored key, to the listener's onFinished.
 */
package app.fines2

import receipts.EmailSendListener

class SendResultCallback(
    private val key: String,
    private val callback: EmailSendListener
) : ((Boolean) -> Unit) {
    override fun invoke(sent: Boolean) {
        callback.onFinished(key, sent)
    }
}
