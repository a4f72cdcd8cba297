package ru.talnelia.ui.sbp.payment_view

import app.model.BankAppModel
import kotlinx.coroutines.CoroutineScope

/**
 * Opens the chosen bank app for the payment of [view].
 */
class BankAppOpener(
    private val view: SbpPaymentView,
    private val bank: BankAppModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        view.openBankApp(bank)
    }
}
