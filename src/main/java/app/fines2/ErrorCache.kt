/*
 * Lazily builds, once on first access, a JSON error body whose error code is 3.
 */
package app.fines2

import org.json.JSONObject

object ErrorCache {

    @JvmField
    val errorJson: Lazy<String> = lazy {
        HashMap<String, Any>().run {
            put("error", 3)
            JSONObject(this).toString()
        }
    }

}
