/*
 * Holds the fixed values that the Google Pay request factory reads, as well as the country codes,
 * gateway fields and public key parameters defined here.
 */
package app.payment

import android.util.Base64

object PaymentConstants {

val allowedCardNetworks =
    listOf(
        "MASTERCARD",
        "VISA"
    )

val allowedAuthMethods = listOf(
    "PAN_ONLY",
    "CRYPTOGRAM_3DS"
)
    val countryCodes =
        listOf(
            "RU"
        )

//Payture
val gatewayParameters =
        mapOf(
            "gateway" to "payture",
            "gatewayMerchantId" to "YOUR_GATEWAY_MERCHANT_ID"
        )

/**
 * publicKey holds the Base64 of the string's UTF-8 bytes, and NO_WRAP keeps the encoded value free
 * of line breaks.
 */
val publicKeyParameters =
    mapOf(
        "protocolVersion" to "ECv2",
        "publicKey" to Base64.encodeToString(
            "YOUR_PUBLIC_KEY".toByteArray(),
            Base64.NO_WRAP)
        )

}
