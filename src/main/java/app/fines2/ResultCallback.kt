/*
 * Forwards a nullable HashMap result, with the stored params, data and JSON, to a PayFineObserver;
 * any other non-null argument throws ClassCastException.
 */
package app.fines2

import java.util.HashMap
import org.json.JSONObject

class ResultCallback(
  private val params: Map<String,Any?>,
  private val data: Map<String, Any?>,
  private val json: JSONObject,
  private val observer: PayFineService.PayFineObserver): (Any?) -> Unit
{
  override fun invoke(p1: Any?)
  {
    observer.onPayFineResult(params, data, json, p1 as HashMap<*,*>?)
  }
}
