/*
 * Holds a response with a version string and a list of dictionary entries; both are non-null,
 * while each entry's bank, logo, schema and package fields may be null.
 */
package ru.talnelia.api.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class C2BMembersResp(

    @Json(name = "version")
    val version: String,
    @Json(name = "dictionary")
    val dictionary: List<Dictionary>

) {

    @JsonClass(generateAdapter = true)
    data class Dictionary(

        @Json(name = "bankName")
        val bankName: String?,
        @Json(name = "logoURL")
        val logoURL: String?,
        @Json(name = "schema")
        val schema: String?,
        @Json(name = "package_name")
        val packageName: String?

    )
}
