/*
 * Holds a state reply with result and nested Data fields that all default to null, so it can be
 * built from any subset of keys or none; Data keeps canEnableAutopay as a string rather than a
 * boolean.
 */
package ru.talnelia.api.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaygateStateResp(

    @Json(name = "result")
    val result: String? = null,
    @Json(name = "data")
    val data: Data? = null

) {

    @JsonClass(generateAdapter = true)
    data class Data(

        @Json(name = "urlChecker")
        val urlChecker: String? = null,
        @Json(name = "urlStarter")
        val urlStarter: String? = null,
        @Json(name = "allowedMethods")
        val allowedMethods: List<String>? = null,
        @Json(name = "canEnableAutopay")
        val canEnableAutopay: String? = null

    )
}
