/*
 * Request body model carrying token and deviceId, with platform defaulting to "android" when not
 * supplied.
 */
package ru.talnelia.api.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchFinesReq(
    @Json(name = "token")
    val token: String,
    @Json(name = "deviceId")
    val deviceId: String,
    @Json(name = "platform")
    val platform: String = "android"
)
