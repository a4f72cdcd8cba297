/*
 * Contract the receipt presenter drives: progress state, receipts state, loaded checks.
 */
package receipts

import app.mvp.MessageView
import ru.talnelia.api.model.ChecksItem

interface ReceiptView: MessageView {
    fun showChecks(checksItems: List<ChecksItem>)
    fun showProgress()
    fun showReceipts()
}
