/*
 * Submits fine or tax lookup requests and polls the server until their results are ready.
 * submitFine records the request in pending and runs a load on an IO thread to obtain a key. It
 * then hands that key to fetchWithRetry, which asks for the result and, while the reported state
 * is not ready, schedules a RetryTask on a main-thread Handler. The error, no-result, timeout and
 * completed paths remove the request from pending, and only the completed path notifies observers.
 * Both shared lists are guarded by locking on the list itself.
 */
package app.fines2

import android.os.Handler
import com.squareup.moshi.Moshi
import garage.LoadCallable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import ru.talnelia.api.model.KeyItem
import app.tasks.MultiTaskCallable
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

@Suppress("UNCHECKED_CAST")
class FineApi {

    /**
     * Built from a default Moshi.Builder with no adapters added.
     */
    @JvmField
    val moshi: Moshi
    /**
     * Requests in flight; each is added at submit time and removed by whichever terminal branch
     * finishes it.
     */
    val pending = ArrayList<Map<String, Any>>()
    /**
     * Notified only when a poll reports state 1.
     */
    val observers = ArrayList<FineObserver>()

    init {
        val b = Moshi.Builder()
        moshi = b.build()
    }

    companion object Init {
        /**
         * One shared FineApi, created when the companion is first initialized.
         */
        @JvmStatic
        val instance = FineApi()

        @JvmStatic
        fun urlFor(type: String): String {
            return when {
                // Blank, vehicle, driver and post types share one endpoint; any other type throws.
                type.isBlank() || type == "car" || type == "moto" || type == "taxi" || type == "driver" || type == "post" -> "https://service.example/api/fines_q.php"
                // Tax lookups by inn or uin go to a separate taxes endpoint.
                type == "inn" || type == "uin" -> "https://p0.service.example/apiTaxes/android/taxes_q.php"
                else -> throw IllegalArgumentException("Unknown type=$type")
            }
        }
        @JvmField
        val errorJson: Lazy<String> = lazy {
            HashMap<String, Any>().apply {
                put("error", 3)
            }.let(::JSONObject).toString()
        }

        /**
         * Forces the lazy value, so the map is serialized only on the first call.
         */
        fun getErrorJson(): String = errorJson.value

        // Polls the result for the given key; gives up with a timeout after 30 attempts
        @JvmStatic
        fun fetchWithRetry(
            attemptsSoFar: Int,
            key: String,
            request: Map<String, Any>,
            callback: FineCallback,
            api: FineApi
        ) {
            // Only a count above 30 stops polling: 30 still issues a request, 31 fails with
            // TimeoutException.
            if (attemptsSoFar > 30) {
                synchronized(api.pending) {
                    api.pending.remove(request)
                }
                callback.onError(request, TimeoutException())
                return
            }
            // The poll body asks for the result of the key issued by the earlier load.
            val body = LinkedHashMap<String, Any>()
            body["act"] = "get"
            body["key"] = key
            // retry(0) means a failure or the 180 s timeout goes straight to the error handler
            // without resubscribing.
            Single.fromCallable(MultiTaskCallable(request, api, body, 2) as Callable<JSONObject>)
                .timeout(180, TimeUnit.SECONDS)
                .retry(0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // optInt returns 0 for a missing field, so a reply without error counts as
                        // success and a reply without state counts as not ready.
                        val error = it.optInt("error")
                        val state = it.optInt("state")
                        val data = it.optJSONObject("data")
                        if (error != 0) {
                            synchronized(api.pending) {
                                api.pending.remove(request)
                            }
                            callback.onError(request, RuntimeException())
                        } else {
                            when (state) {
                                // not ready yet: poll again later
                                0, 2 -> {
                                    // The Handler binds to the calling thread's looper, which is
                                    // the main thread because results are observed on
                                    // AndroidSchedulers.mainThread(). Polls are 10 s apart.
                                    Handler().postDelayed(
                                        RetryTask(attemptsSoFar, key, request, callback, api),
                                        10000L
                                    )
                                }
                                1 -> {
                                    // data may be null when the reply has no data object; both
                                    // callbacks run before removal, so the request is still in
                                    // pending while they run.
                                    callback.onResult(request, data)
                                    callback.onFinished(request, data)
                                    synchronized(api.pending) {
                                        api.pending.remove(request)
                                    }
                                    // A copy of the list is iterated under its lock, so an observer
                                    // may remove itself from onFineUpdated.
                                    synchronized(api.observers) {
                                        for (observer in ArrayList(api.observers)) {
                                            observer.onFineUpdated(request)
                                        }
                                    }
                                }
                            }
                        }
                    },
                    {
                        // Also reached when the 180 s timeout fires or the poll callable throws.
                        synchronized(api.pending) {
                            api.pending.remove(request)
                        }
                        callback.onError(request, it)
                    }
                )
        }
    }

    /**
     * The lock covers only setting up the subscription; the load and polling run after this method
     * returns.
     */
    @Synchronized
    fun submitFine(request: LinkedHashMap<String, Any>, callback: FineCallback) {
        // Added before the load starts, so pending shows the request immediately.
        synchronized(pending) { pending.add(request) }
        Single.fromCallable(LoadCallable(request, 2, this) as Callable<KeyItem>)
            .timeout(180L, TimeUnit.SECONDS)
            .retry(0L)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                if (it == null) {
                    synchronized(pending) {
                        pending.remove(request)
                    }
                    callback.onNoResult(request)
                } else if (it.error == 1) {
                    synchronized(pending) {
                        pending.remove(request)
                    }
                    callback.onError(request, RuntimeException())
                } else {
                    // A load without error yields the key to poll with, and polling starts at
                    // attempt 0.
                    val key = it.key
                    fetchWithRetry(0, key, request, callback, this)
                }
            }, {
                synchronized(pending) {
                    pending.remove(request)
                }
                callback.onError(request, it)
            })
    }

    interface FineCallback {
        fun onResult(request: Map<String, *>, data: JSONObject?)
        fun onFinished(request: Map<String, *>, data: JSONObject?)
        fun onError(request: Map<String, *>, cause: Throwable)
        /**
         * The returned JSONObject is ignored by submitFine.
         */
        fun onNoResult(request: Map<String, *>): JSONObject
    }

    interface FineObserver {
        fun onFineUpdated(request: Map<String, *>)
    }

}
