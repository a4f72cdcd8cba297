/*
 * Read-only map that also exposes a default value, which getOrFail returns in place of a lookup.
 */
package app.collections

internal interface MapWithDefault<K, V> : Map<K, V> {
    fun defaultValue(): Any?
}
