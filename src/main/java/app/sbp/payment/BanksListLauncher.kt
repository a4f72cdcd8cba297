/*
 * Shows the bank list dialog for the current payment, then hands each bank event from the shared
 * flow to BankSelectorCoroutine.
 */
package app.sbp.payment

import android.os.Bundle

import androidx.core.os.bundleOf

import java.util.UUID

import ru.talnelia.ui.sbp.banks_list.SbpBanksListView
import ru.talnelia.ui.sbp.payment_view.SbpPaymentView

import kotlinx.coroutines.flow.collectLatest

// Shows the banks list and handles the latest selection coming from it
internal class BanksListLauncher(private val view: SbpPaymentView) : suspend () -> Unit {
    override suspend fun invoke() {
        val paymentId = view.param.paymentId
        val fragmentManager = view.getParentFragmentManager()
        val param = SbpBanksListView.Param(paymentId)
        val pairs = arrayOf("param" to param)
        
        val banksListView = SbpBanksListView::class.java.newInstance()
        val bundle: Bundle = bundleOf(*pairs)
        // Each shown list gets a fresh random container id in its arguments.
        bundle.putString("CONTAINER_UUID", UUID.randomUUID().toString())
        banksListView.setArguments(bundle)
        
        banksListView.show(fragmentManager, SbpBanksListView::class.java.getName())
        
        // collectLatest suspends while the flow stays open and cancels handling of an older event
        // once a newer one arrives.
        view.sbpPaymentDataTransfer.eventFlow.collectLatest(BankSelectorCoroutine(view))
    }
}
