/*
 * Builds the JSON parts of a Google Pay API request: a fixed version header and a card payment
 * method, which buildTokenizedPaymentMethod extends with a tokenization specification. Card
 * networks, auth methods and gateway parameters come from PaymentConstants. The JSON arrays are
 * built once, when the object initializes, and every call reuses them.
 */
package app.payment

import org.json.JSONArray
import org.json.JSONObject

object GooglePayRequestFactory {

    /** Base configuration values for the Google Pay API */
    val baseRequest: JSONObject =
        JSONObject().apply {
            put("apiVersion", 2)
            put("apiVersionMinor", 0)
        }

    /**
     * These arrays are created once and shared, so every card payment method built below holds
     * these same array instances.
     */
    val allowedCardNetworksJson = JSONArray(PaymentConstants.allowedCardNetworks)
    val allowedAuthMethodsJson = JSONArray(PaymentConstants.allowedAuthMethods)

    fun buildCardPaymentMethod(): JSONObject =
        JSONObject().apply {
            put("type", "CARD")

            val parameters = JSONObject().apply {
                put("allowedAuthMethods", allowedAuthMethodsJson)
                put("allowedCardNetworks", allowedCardNetworksJson)
                put("billingAddressRequired", true)

                val billingAddressParameters = JSONObject().apply {
                    put("format", "MIN")
                }
                put("billingAddressParameters", billingAddressParameters)
            }
            put("parameters", parameters)
        }

    /**
     * Starts from a fresh object returned by buildCardPaymentMethod, so the card parameters match
     * the untokenized method. The only addition is tokenizationSpecification.
     */
    fun buildTokenizedPaymentMethod(): JSONObject {
        val p = buildCardPaymentMethod()
        val gatewayParameters: Map<String, String> = PaymentConstants.gatewayParameters

        // An empty gateway map throws before any tokenization JSON is built, so the caller gets no
        // partial result.
        if (gatewayParameters.isEmpty())
        {
            throw RuntimeException(
                    "Please edit the Constants.java file to add gateway name " + "and other parameters your processor requires")
        }
        val tokenization = JSONObject().apply {
            put("type", "PAYMENT_GATEWAY")
            // Each map entry becomes a string field of the parameters object, such as gateway and
            // gatewayMerchantId.
            put("parameters", JSONObject(gatewayParameters)
            )
        }
        p.put("tokenizationSpecification", tokenization)
        return p
    }
}
