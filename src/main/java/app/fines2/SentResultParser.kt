/*
 * Parses a response body as JSON and returns true only when "result" and "data.sent" both equal
 * "ok". Any parse or lookup error gives false.
 */
package app.fines2

import org.json.JSONObject

object SentResultParser : ((String) -> Boolean) {
    override fun invoke(body: String): Boolean = try {
        val resp = JSONObject(body)
        if ("ok" == resp.getString("result")) {
            "ok" == resp.getJSONObject("data").getString("sent")
        } else false
    } catch (e: Throwable) {
        false
    }
}
