/*
 * Shows bank entries through a diffing delegation adapter. Tapping a bank emits a BankSelected
 * event on the view's hub, carrying the view's payment id and that bank's app model.
 */
package ru.talnelia.ui.sbp.banks_list

import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import app.ui.base.UiModel
import models.UiModelDiffCallback
import payment2.PaymentEvent
import ru.talnelia.ui.sbp.banks_list.delegates.banksListDelegate

class BanksListAdapter(view: SbpBanksListView, diff: UiModelDiffCallback) :
    AsyncListDifferDelegationAdapter<UiModel>(diff) {
    init {
        delegatesManager.addDelegate(banksListDelegate(
            onBankClicked = { item ->
                view.sbpPaymentDataTransfer.eventFlow.tryEmit(
                    PaymentEvent.BankSelected(
                        view.param.paymentId,
                        item.bankAppModel
                    )
                )
                view.dialog?.dismiss()
            }
        ))
    }
}
