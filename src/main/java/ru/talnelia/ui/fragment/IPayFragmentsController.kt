/*
 * Declares the callbacks through which payment screens ask a host to show payment data and to
 * start a payment; every parameter is nullable, so implementations must handle null lists, maps
 * and objects.
 */
package ru.talnelia.ui.fragment

import org.json.JSONObject
import ru.talnelia.db.table.GarageObject
import ru.talnelia.db.table.PayObject

interface IPayFragmentsController {
    fun showPayObjects(tag: String?, payObjects: List<PayObject>?)
    fun showGarageFines(garageObject: GarageObject?, list: ArrayList<*>?)
    fun showPaymentOptions(tag: String?, options: LinkedHashMap<*, *>?)
    fun startPayment(payType: PayType?, data: HashMap<*, *>?, payObject: JSONObject?)
    fun showPaymentHistory(tag: String?, list: ArrayList<*>?)
    fun showPaymentResult(tag: String?, list: ArrayList<*>?)

    /**
     * Payment method handed to startPayment.
     */
    enum class PayType {
        GPAY, CARD, SBP
    }
}
