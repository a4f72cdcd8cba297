package app.fines2

import android.content.Context
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit
import org.json.JSONObject

object PayFineService {

  /**
   * Yields {"result":"error","data":{"errorCode":"3"}}, built once on first access.
   */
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
    // A null context reports a null result immediately, the same as a failure.
    if (context == null) {
      payFineObserver.onPayFineResult(params, extras, data, null)
      return
    }

      val observable = q7.d_2(
        q7.c_2(
          PaymentUrlCallable(params, returnPaymentUrl, data)
        )
        .h(30, TimeUnit.SECONDS)
        .d(1),
        TypedResultHandler(1,
          { s: String ->
            val jsonObject = JSONObject(s)
            // getString and getJSONObject throw JSONException when the key is missing. A result
            // other than "ok" or "error" yields an empty map, and missing error fields become "".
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
                  put("errorText", resultDataJsonObject.optString("errorText"))
                  put("errorCode", resultDataJsonObject.optString("errorCode"))
                }
              }
            }
          }
        )
      )
      .g(u7.a_2.b)
      .c(i7.a_2.a())

      // Success passes the parsed map; any Throwable reports null resultData.
      observable.e(
        ActionHandler(0, { resultData: HashMap<*, *> ->
          payFineObserver.onPayFineResult(params, extras, data, resultData)
        }),
        ConsumerHandler(1, { _: Throwable -> payFineObserver.onPayFineResult(params, extras, data, null) })
      )
  }

}
