/*
 * Click listeners for the pay buttons. Each subclass fixes one PayType. A click hands that type,
 * the payer map and the payment JSON to the fragment's activity, which starts the payment.
 */
package pay

import android.view.View
import org.json.JSONObject
import ru.talnelia.ui.fragment.IPayFragmentsController
import ru.talnelia.ui.fragment.IPayFragmentsController.PayType

/**
 * Pay button click: asks the host activity to start the payment of [data] for [payer] with [type].
 */
open class PayButtonListener(
    private val type: PayType,
    private val payer: HashMap<String, String?>?,
    private val fragment: VerifyPayFragment,
    private val data: JSONObject
) : View.OnClickListener {
    /**
     * If the fragment has no activity, or its activity does not implement IPayFragmentsController,
     * the safe cast yields null and the click does nothing.
     */
    override fun onClick(v: View?) {
        (fragment.activity as? IPayFragmentsController)?.startPayment(type, payer, data)
    }
}

/**
 * Each of these three subclasses only fixes the PayType that is passed to the base listener.
 */
class SbpPayListener(payer: HashMap<String, String?>?, fragment: VerifyPayFragment, data: JSONObject) :
    PayButtonListener(PayType.SBP, payer, fragment, data)

class CardPayListener(payer: HashMap<String, String?>?, fragment: VerifyPayFragment, data: JSONObject) :
    PayButtonListener(PayType.CARD, payer, fragment, data)

class GooglePayListener(payer: HashMap<String, String?>?, fragment: VerifyPayFragment, data: JSONObject) :
    PayButtonListener(PayType.GPAY, payer, fragment, data)
