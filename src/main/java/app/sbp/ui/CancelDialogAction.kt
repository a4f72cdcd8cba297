/*
 * Cancels the banks list view's dialog when invoked, and does nothing if the view has no dialog.
 */
package app.sbp.ui

import ru.talnelia.ui.sbp.banks_list.SbpBanksListView

class CancelDialogAction(private val banksListView: SbpBanksListView): () -> Unit
{
    override fun invoke()
    {
        banksListView.dialog?.cancel()
    }
}
