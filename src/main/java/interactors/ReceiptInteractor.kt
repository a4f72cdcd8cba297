/*
 * Fetches the receipts of one saved payment from the receipts endpoint and turns the JSON reply
 * into ChecksItem rows. The blocking request runs on the io scheduler, the callbacks come on the
 * main thread, and cancel drops them. The general check, when present, comes first, followed by
 * one row per separate check in the order the server gives.
 */
package interactors

import app.fines2.HttpRequests
import app.fines2.PayFineService
import com.squareup.moshi.Moshi
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import ru.talnelia.api.model.ChecksItem
import ru.talnelia.api.model.response.ReceiptsResp
import ru.talnelia.db.table.PayObject

/**
 * Loads the receipts (fiscal checks) of one payment: the general check of the payment and one
 * separate check per paid fine.
 */
class ReceiptInteractor {
    private val disposables = CompositeDisposable()
    private val moshi = Moshi.Builder().build()

    fun fetchReceipts(
        payObject: PayObject,
        onSuccess: (List<ChecksItem>) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // The payment's id and key select its receipts.
        val query = mapOf<String, Any?>("id" to payObject.id, "key" to payObject.key)
        // retry(1) resubscribes to the timed request, so a failure or a 30-second timeout sends it
        // once more with a fresh timeout; parsing in map comes after retry, so a rejected reply is
        // not requested again.
        disposables.add(
            Single.fromCallable {
                HttpRequests.sendRequest(RECEIPTS_URL, query, null, PayFineService.getErrorJson)
            }
                .timeout(30, TimeUnit.SECONDS)
                .retry(1)
                .map { toChecks(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onSuccess(it) }, { onError(it) })
        )
    }

    /** Drops the callbacks of a fetch still running. */
    fun cancel() {
        disposables.clear()
    }

    private fun toChecks(json: String): List<ChecksItem> {
        val resp = moshi.adapter(ReceiptsResp::class.java).fromJson(json)
        // Any result other than "ok", a null parse included, throws with the reply body and
        // reaches onError.
        if (resp?.result != "ok") throw IllegalStateException("receipts: $json")
        // An ok reply without data gives an empty list.
        val data = resp.data?.data ?: return emptyList()
        val checks = ArrayList<ChecksItem>()
        data.generalCheck?.let { general ->
            checks += ChecksItem().apply {
                setId(data.id)
                setIsGeneralCheck(true)
                setPdfUrl(general.pdfUrl)
                setSendmailUrl(general.sendmailUrl)
            }
        }
        data.separateChecks.orEmpty().forEach { separate ->
            checks += ChecksItem().apply {
                // Every row carries the payment id from data; only separate checks get a post
                // number.
                setId(data.id)
                setIsGeneralCheck(false)
                setPdfUrl(separate.pdfUrl)
                setPostNumber(separate.postNumber)
                setSendmailUrl(separate.sendmailUrl)
            }
        }
        return checks
    }

    companion object {
        /** Receipts of a payment by its id and receipts key. */
        const val RECEIPTS_URL = "https://p0.service.example/paygate/receipts.php"
    }
}
