package app.sbp.payment

import kotlinx.coroutines.launch

import ru.talnelia.ui.sbp.payment_view.SbpPaymentView

// Launches the bank list and waits for the user to pick one
internal class OpenBankSelectorAction(private val view: SbpPaymentView) : () -> Unit {
    override fun invoke() {
        // Runs in view.scope because collecting selections suspends. It stops when that scope is
        // cancelled.
        view.scope.launch {
            BanksListLauncher(view).invoke()
        }
    }
}
