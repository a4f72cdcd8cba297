/*
 * Immutable bundle of what is known about one payment: request params, payer, raw JSON data, the
 * server answer and pay objects.
 */
package payment2

import org.json.JSONObject
import ru.talnelia.db.table.PayObject

data class PaymentInfoFull(
    val params: Map<String, Any?>,
    val payer: Map<String, Any?>,
    val data: JSONObject,
    val answer: Map<String, Any?>,
    val payObjects: List<PayObject>
)
