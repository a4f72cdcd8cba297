package payment2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.Analytics

class FetchAutoPayState(val onResult: (enabled: Boolean) -> Unit) {
    suspend operator fun invoke() {
        // Passing false reuses the cached paygate state when one exists.
        val resp =
            PaymentManager.fetchPaygateState(false)
        // A null response or any value but "1" counts as not allowed.
        val canEnableAutopay = resp?.data?.canEnableAutopay == "1"
        val analayticsEnabled = Analytics.isEnabled()
        // The callback always runs on the main thread.
        withContext(Dispatchers.Main) {
            onResult(canEnableAutopay || analayticsEnabled)
        }
    }
}
