/*
 * Mutable set base on java.util.AbstractSet that leaves size, like the iterator, to subclasses.
 */
package app.collections

import java.util.AbstractSet

internal abstract class BaseSet<E> : AbstractSet<E>(), MutableSet<E> {
    abstract override val size: Int
}
