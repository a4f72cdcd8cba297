/*
 * Requests a payment URL off the main thread and delivers the parsed result to a PayFineObserver
 * on the main thread. payFine runs PaymentUrlCallable with a timeout and one retry and maps its
 * JSON text to a map of strings. It hands that map to the observer with the caller's params,
 * extras and data, passing null instead on any failure or when there is no context. errorJson
 * holds a fixed error document, exposed to Java as a static getErrorJson().
 */
package app.fines2

import android.content.Context
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable

object PayFineService {

  @JvmField
  val errorJson = lazy {
    JSONObject(HashMap<String, Any>().apply {
      put("result", "error")
      put(
        "data",
        JSONObject(
          hashMapOf(
            Pair("errorCode", "3")
          ) as Map<*, *>?
        )
      )
    }).toString()
  }

  @get:JvmStatic
  @get:JvmName("getErrorJson")
  val getErrorJson: String
    get() = errorJson.value

  interface PayFineObserver {
    fun onPayFineResult(params: Map<*,*>, data: Map<*,*>, json: JSONObject, resultData : Map<*,*>?)
  }

  interface PayloadCallback {
    fun onResult(params: Map<*,*>, status: String, json: ArrayList<*>)
  }

  interface StatusCallback {
    fun onFinished(id: String, success: Boolean)
  }

  fun payFine(
    context: Context?,
    params: Map<String,Any?>,
    extras: Map<String, Any?>,
    data: JSONObject,
    returnPaymentUrl: Boolean,
    payFineObserver: PayFineObserver
  ) {
    // Without a context the observer is called at once on the caller's thread with null result
    // data, and nothing is requested.
    if (context == null) {
      payFineObserver.onPayFineResult(params, extras, data, null)
      return
    }

      // timeout comes before retry, so each of the at most two subscriptions to the callable gets
      // its own 30 second limit.
      @Suppress("UNCHECKED_CAST")
      val observable = (
        Single.fromCallable(
          PaymentUrlCallable(params, returnPaymentUrl, data) as Callable<Any>
        )
        .timeout(30, TimeUnit.SECONDS)
        .retry(1)).map(
        TypedResultHandler(1,
          { s: String ->
            val jsonObject = JSONObject(s)
            // getString throws JSONException when result or data is missing; a result other than
            // ok or error leaves the map empty.
            val result = jsonObject.getString("result")
            val resultDataJsonObject = jsonObject.getJSONObject("data")
            HashMap<String, String>().apply {
              when (result) {
                "ok" -> {
                  put("url", resultDataJsonObject.getString("url"))
                  put("id", resultDataJsonObject.getString("id"))
                  put("key", resultDataJsonObject.getString("key"))
                }
                "error" -> {
                  // optString yields an empty string for absent keys, so an error reply without
                  // errorText still maps.
                  put("errorText", resultDataJsonObject.optString("errorText"))
                  put("errorCode", resultDataJsonObject.optString("errorCode"))
                }
              }
            }
          }
        )
      )
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())

      // Because of subscribeOn and observeOn above, the callable runs on an io thread and both
      // handlers run on the main thread; the error handler reports null result data.
      observable.subscribe(
        ActionHandler(0, { resultData: HashMap<*, *> ->
          payFineObserver.onPayFineResult(params, extras, data, resultData)
        }),
        ConsumerHandler(1, { _: Throwable -> payFineObserver.onPayFineResult(params, extras, data, null) })
      )
  }

}
