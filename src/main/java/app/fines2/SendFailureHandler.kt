/*
 * Failure callback that, on any Throwable, passes the stored params, extras and JSON to the
 * observer's onPayFineResult with null as the last argument.
 */
package app.fines2

import org.json.JSONObject

class SendFailureHandler(
    val params: LinkedHashMap<String, Any>,
    val extras: HashMap<String, Any>,
    val json: JSONObject,
    val owner: PayFineService.PayFineObserver
) : ((Throwable) -> Unit) {
    override fun invoke(t: Throwable) = owner.onPayFineResult(params, extras, json, null)
}
