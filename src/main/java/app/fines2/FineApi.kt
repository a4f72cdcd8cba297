package app.fines2

import adapters.MoshiAdapterFactory
import android.os.Handler
import com.squareup.moshi.Moshi
import garage.LoadCallable
import mainthread.MainSchedulers
import org.json.JSONObject
import reactive.CallableSingle
import schedulers.BackgroundSchedulers
import app.tasks.MultiTaskCallable
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class FineApi {

    val moshi: Moshi
    val pending = ArrayList<Map<String, Any>>()
    val observers = ArrayList<FineObserver>()

    init {
        val b = Moshi.Builder()
        b.add(MoshiAdapterFactory())
        moshi = b.build()
    }

    companion object Init {
        val instance = FineApi()

        fun urlFor(type: String): String {
            return when {
                // Blank, driver and post types share one endpoint; any other type throws.
                type.isBlank() || type == "driver" || type == "post" -> "https://service.example/api/fines_q.php"
                type == "inn" || type == "uin" -> "https://p0.service.example/apiTaxes/android/taxes_q.php"
                else -> throw IllegalArgumentException("Unknown type=$type")
            }
        }
        private val errorJson: String by lazy {
            HashMap<String, Any>().apply {
                put("error", 3)
            }.let(::JSONObject).toString()
        }
        // Polls the result for the given key; gives up with a timeout after 30 attempts
        fun fetchWithRetry(
            attemptsSoFar: Int,
            key: String,
            request: Map<String, Any>,
            callback: FineCallback,
            api: FineApi
        ) {
            // Gives up once attemptsSoFar exceeds 30, removing the request from pending before
            // reporting the timeout.
            if (attemptsSoFar > 30) {
                synchronized(api.pending) {
                    api.pending.remove(request)
                }
                callback.onError(request, TimeoutException())
                return
            }
            val body = LinkedHashMap<String, Any>()
            body["act"] = "get"
            body["key"] = key
            // Each poll sends act=get with the key from the initial submission.
            CallableSingle(MultiTaskCallable(request, api, body, 2))
                .timeout(180, TimeUnit.SECONDS)
                .retry(0)
                .subscribeOn(BackgroundSchedulers.io)
                .observeOn(MainSchedulers.main())
                .subscribe(
                    {
                        val error = it.optInt("error")
                        val state = it.optInt("state")
                        val data = it.optJSONObject("data")
                        if (error != 0) {
                            callback.onError(request, RuntimeException())
                        } else {
                            when (state) {
                                // not ready yet: poll again later
                                0, 2 -> {
                                    // The Handler binds to the calling thread's looper, which is
                                    // the main thread because results are observed on
                                    // MainSchedulers. Polls are 10 s apart.
                                    Handler().postDelayed(
                                        RetryTask(attemptsSoFar, key, request, callback, api),
                                        10000L
                                    )
                                }
                                // Callbacks run before the request leaves pending. Observers are
                                // told only after that.
                                1 -> {
                                    callback.onResult(request, data)
                                    callback.onFinished(request, data)
                                    synchronized(api.pending) {
                                        api.pending.remove(request)
                                    }
                                    // The list is iterated under its lock, so an observer must not
                                    // add or remove observers from onFineUpdated.
                                    synchronized(api.observers) {
                                        for (observer in api.observers) {
                                            observer.onFineUpdated(request)
                                        }
                                    }
                                }
                            }
                        }
                    },
                    {
                        synchronized(api.pending) {
                            api.pending.remove(request)
                        }
                        callback.onError(request, it)
                    }
                )
        }
    }

    /**
     * Locks the instance. The pending list has its own lock.
     */
    @Synchronized
    fun submitFine(request: LinkedHashMap<String, Any>, callback: FineCallback) {
        // Registered before loading starts. Each outcome below removes it, except a successful
        // key, which hands the request on to polling.
        synchronized(pending) { pending.add(request) }
        // Gives up after 180 s. retry(0) means the load is never re-run.
        CallableSingle(LoadCallable(request, 2, this))
            .timeout(180L, TimeUnit.SECONDS)
            .retry(0L)
            .subscribeOn(BackgroundSchedulers.io)
            .observeOn(BackgroundSchedulers.io)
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
                    val key = it.key
                    // Polling starts at attempt 0.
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
        fun onResult(request: Map<String, Any>, data: JSONObject?)
        fun onFinished(request: Map<String, Any>, data: JSONObject?)
        fun onError(request: Map<String, Any>, cause: Throwable)
        fun onNoResult(request: Map<String, Any>): JSONObject
    }

    interface FineObserver {
        fun onFineUpdated(request: Map<String, Any>)
    }

}
