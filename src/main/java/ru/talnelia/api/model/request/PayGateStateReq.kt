/*
 * Request body model carrying token and deviceId, with act defaulting to "getPaygateState" when
 * not supplied.
 */
package ru.talnelia.api.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PayGateStateReq(
    @Json(name = "token")
    val token: String,
    @Json(name = "deviceId")
    val deviceId: String,
    @Json(name = "act")
    val act: String = "getPaygateState"
)
