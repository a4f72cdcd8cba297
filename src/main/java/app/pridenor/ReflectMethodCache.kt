/*
 * Holds one shared, mutable set of four optional methods, null until assigned.
 */
package app.pridenor

import java.lang.reflect.Method

object ReflectMethodCache {
    class Quad(
        @JvmField val m1: Method?,
        @JvmField val m2: Method?,
        @JvmField val m3: Method?,
        @JvmField val m4: Method?
    )

    @JvmField
    var cache: Quad? = null
}
