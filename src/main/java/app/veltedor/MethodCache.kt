/*
 * Keeps one mutable triple of optional methods, null until set, plus a shared all-null triple for
 * reuse.
 */
package app.veltedor

import java.lang.reflect.Method

object MethodCache {
    class MethodTriple(
        @JvmField val first: Method?,
        @JvmField val second: Method?,
        @JvmField val third: Method?
    )

    @JvmField
    var cache: MethodTriple? = null

    /** Triple without any methods. */
    @JvmField
    val empty = MethodTriple(null, null, null)
}
