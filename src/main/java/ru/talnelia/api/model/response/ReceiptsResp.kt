/*
 * Models a receipts response as three nested levels. The top level holds "result" and "data", the
 * middle level holds only "data", and the innermost level holds an id, one general check and a
 * list of separate checks. Every property is nullable and has no default.
 */
package ru.talnelia.api.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Marks the class so Moshi looks up an adapter class named after it, such as
 * ReceiptsRespJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class ReceiptsResp(
        @Json(name = "result") val result: String?,
        @Json(name = "data") val data: Data?,
) {
    /**
     * The middle level wraps one more "data" key around the receipt payload.
     */
    @JsonClass(generateAdapter = true)
    data class Data(
            @Json(name = "data") val data: Data?,
    ) {
        /**
         * This class is nested inside the middle Data, so its full name is ReceiptsResp.Data.Data.
         */
        @JsonClass(generateAdapter = true)
        data class Data(
                @Json(name = "id") val id: String?,
                @Json(name = "generalCheck") val generalCheck: GeneralCheck?,
                @Json(name = "separateChecks") val separateChecks: List<SeparateCheck>?,
        ) {
            // Printed with the "Data" label, like the enclosing levels.
            override fun toString(): String =
                    "Data(id=$id, generalCheck=$generalCheck, separateChecks=$separateChecks)"

            @JsonClass(generateAdapter = true)
            data class GeneralCheck(
                    @Json(name = "pdfUrl") val pdfUrl: String?,
                    @Json(name = "sendmailUrl") val sendmailUrl: String?,
            )

            /**
             * There is one entry for each post number, and each entry has its own PDF and mail
             * links.
             */
            @JsonClass(generateAdapter = true)
            data class SeparateCheck(
                    @Json(name = "postNumber") val postNumber: String?,
                    @Json(name = "pdfUrl") val pdfUrl: String?,
                    @Json(name = "sendmailUrl") val sendmailUrl: String?,
            )
        }
    }
}
