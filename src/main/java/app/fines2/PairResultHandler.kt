/*
 * Unpacks a Pair of status and string list and copies the list into the ArrayList that
 * PayloadCallback expects. It forwards both to the callback with the fixed results map; any other
 * argument type throws ClassCastException.
 */
package app.fines2

import java.util.ArrayList

class PairResultHandler(
  private val callback: PayFineService.PayloadCallback,
  private val results: Map<String, Any>)
  : (Any?) -> Unit
{
  override fun invoke(p1: Any?)
  {
    val pair = p1 as Pair<*, *>

    val status = pair.first as String
    val data = pair.second as List<String>

    val dataList = ArrayList(data)

    callback.onResult(results, status, dataList)
  }
}
