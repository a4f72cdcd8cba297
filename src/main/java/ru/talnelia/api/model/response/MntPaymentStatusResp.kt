/*
 * Holds a payment status response whose state, code and text may each be absent or null.
 */
package ru.talnelia.api.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MntPaymentStatusResp(
    @Json(name = "state")
    val state: String?,
    @Json(name = "code")
    val code: Int?,
    @Json(name = "text")
    val text: String?
)
