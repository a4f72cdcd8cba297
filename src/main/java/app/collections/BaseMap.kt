/*
 * Mutable map base on java.util.AbstractMap: subclasses supply only entries, and AbstractMap
 * derives keys and size from it.
 */
package app.collections

import java.util.AbstractMap

internal abstract class BaseMap<K, V> : AbstractMap<K, V>(), MutableMap<K, V>
{
    abstract override val entries: MutableSet<MutableMap.MutableEntry<K, V>>

    override val keys: MutableSet<K>
        get() = super.keys

    override val size: Int
        get() = super.size
}
