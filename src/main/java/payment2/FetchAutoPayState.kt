/*
 * Works out whether autopay should be offered: it reads the paygate state (cached or freshly
 * fetched), combines it with the stored confirmation flag and passes the result to onResult on the
 * main dispatcher. Because it is a suspend function type, an instance can be launched directly as
 * a coroutine block.
 */
package payment2

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import analytics.AppPreferences

class FetchAutoPayState(val onResult: (enabled: Boolean) -> Unit) : suspend (CoroutineScope) -> Unit {
    /** Java callers hand the block straight to launch; the continuation argument is not used. */
    constructor(onResult: (enabled: Boolean) -> Unit, completion: Continuation<*>?) : this(onResult)

    override suspend fun invoke(scope: CoroutineScope) = invoke()

    suspend operator fun invoke() {
        val resp =
            PaymentManager.fetchPaygateState(false)
        // A null response or missing data counts as false, so only the stored confirmation can
        // then turn autopay on.
        val canEnableAutopay = resp?.data?.canEnableAutopay == "1"
        val autopayConfirmed = AppPreferences.isAutopayConfirmed()
        withContext(Dispatchers.Main) {
            onResult(canEnableAutopay || autopayConfirmed)
        }
    }
}
