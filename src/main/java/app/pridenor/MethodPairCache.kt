/*
 * Holds one shared, mutable pair of optional methods, null until assigned.
 */
package app.pridenor

import java.lang.reflect.Method

object MethodPairCache {
    class MethodPair(@JvmField val first: Method?, @JvmField val second: Method?)

    @JvmField
    var cache: MethodPair? = null
}
