/*
 * Shared payment helpers kept in a single object. It finds which installed bank apps can open a
 * payment link, loads and caches the C2B member list and the paygate state from the backend, and
 * reads a payload from a pending payment's answer. Both fetches are synchronized, so concurrent
 * callers wait for each other rather than sending duplicate requests. Each fetch caches only a
 * successful parse, and the next call retries after a failure.
 */
package payment2

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import com.squareup.moshi.Moshi
import app.fines2.HttpRequests
import app.fines2.PayFineService
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import app.model.BankAppModel
import app.model.FpsBankModel
import ru.talnelia.api.model.request.PayGateStateReq
import ru.talnelia.api.model.response.C2BMembersResp
import ru.talnelia.api.model.response.PaygateStateResp
import analytics.AppPreferences
import timber.log.Timber

object PaymentManager {
    /**
     * Only logs exceptions that no one else handles in coroutines launched from scope, so they do
     * not reach the thread's default handler.
     */
    private object PaymentErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Timber.e(exception, "PaymentManager caught unhandled error")
        }
    }

    @JvmField
    val scope = CoroutineScope(Dispatchers.Default + Job() + PaymentErrorHandler)
    private val moshi = Moshi.Builder().build()

    /**
     * For each bank model, it replaces the first "https" in the link with the bank's schema and
     * asks the package manager for an activity that handles the result. Banks with no match are
     * dropped, so the output keeps the input order but may be shorter.
     */
    fun findBankApps(
        context: Context,
        bankModels: List<FpsBankModel>,
        link: String
    ): List<BankAppModel> {
        val packageManager = context.applicationContext.packageManager
        val result = mutableListOf<BankAppModel?>()
        for (bankModel in bankModels) {
            val bankAppIntent = Intent(Intent.ACTION_VIEW).apply {
                // setDataAndNormalize lowercases the scheme before resolution, so an upper-case
                // schema still matches lower-case intent filters.
                setDataAndNormalize(
                    Uri.parse(link.replaceFirst("https", bankModel.schema))
                )
            }
            // From API 33, the flags must be wrapped in ResolveInfoFlags, while older versions
            // only have the int overload.
            val resolveInfo =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    packageManager.resolveActivity(bankAppIntent,
                        PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_ALL.toLong()))
                else
                    packageManager.resolveActivity(bankAppIntent, PackageManager.MATCH_ALL)
            val bankApp = resolveInfo?.let { resolveInfo ->
                BankAppModel(
                    packageName = resolveInfo.activityInfo.packageName,
                    activityName = resolveInfo.activityInfo.name,
                    label = resolveInfo.loadLabel(packageManager).toString(),
                    icon = resolveInfo.loadIcon(packageManager),
                    schema = bankModel.schema
                )
            }
            result.add(bankApp)
        }
        return result.filterNotNull()
    }

    /**
     * Volatile makes the latest value visible to any thread; it is only written inside the
     * synchronized fetch.
     */
    @Volatile
    private var cachedC2BMembers: C2BMembersResp? = null

    @Synchronized
    fun fetchC2BMembers(): C2BMembersResp? {
        // A cached non-null result is returned without a network call. Nothing here clears this
        // cache, so it lasts for the life of the process.
        if (cachedC2BMembers != null) return cachedC2BMembers.also {
            Timber.tag("PAYMENT")
            Timber.i("return cached c2BMembersResp:$cachedC2BMembers")
        }
        val response = HttpRequests.sendRequest(
            url = "https://fines.example/sbp/c2bmembers.json",
            queryParams = emptyMap(),
            body = null,
            defaultErrorString = PayFineService.getErrorJson
        )

        // A parse exception, or a body that parses to null, stores null, so the next call sends
        // the request again.
        cachedC2BMembers = try {
            moshi.adapter(C2BMembersResp::class.java).fromJson(response)
        } catch (e: Exception) {
            Timber.tag("Payment")
            Timber.e(e)
            null
        }
        return cachedC2BMembers.also {
            Timber.tag("PAYMENT")
            Timber.i("return fetched c2BMembersResp:$cachedC2BMembers")
        }
    }

    /**
     * Returns null when the id is not in the map, when the answer has no "payload" entry, or when
     * that entry is not a String.
     */
    fun extractPayload(paymentId: String, paymentInfoFull: LinkedHashMap<String, PaymentInfoFull>): String? {
        return paymentInfoFull[paymentId]?.answer?.get("payload") as? String
    }

    /**
     * Cleared by fetchPaygateState(true) and on a new FCM token (FinesFirebaseMessagingService).
     * A failed fetch also leaves it null.
     */
    @Volatile
    @JvmField
    var cachedPaygateState: PaygateStateResp? = null

    @Synchronized
    fun fetchPaygateState(force: Boolean): PaygateStateResp? {
        // force drops the cache first, so the server is always asked.
        if (force) cachedPaygateState = null

        if (cachedPaygateState != null) return cachedPaygateState.also {
            Timber.tag("PAYMENT")
            Timber.i("return cached paygateStateResp:$cachedPaygateState")
        }

        // The request identifies the device by its stored push token and device id.
        val paygateStateReq = PayGateStateReq(
            token = AppPreferences.getFcmToken(),
            deviceId = AppPreferences.getUniqIdDevice()
        )

        val postData = moshi.adapter(PayGateStateReq::class.java)
            .toJson(paygateStateReq)

        val response = HttpRequests.sendRequest(
            url = "https://fines.example/api/app/act_android.php",
            queryParams = emptyMap(),
            body = postData,
            defaultErrorString = PayFineService.getErrorJson
        )

        // The same caching rule as the member list applies: only a parsed response stays cached.
        cachedPaygateState = try {
            moshi.adapter(PaygateStateResp::class.java).fromJson(response)
        } catch (e: Exception) {
            Timber.tag("PAYMENT")
            Timber.e(e)
            null
        }
        return cachedPaygateState.also {
            Timber.tag("PAYMENT")
            Timber.i("return fetched paygateStateResp:$cachedPaygateState")
        }
    }
}
