package app.collections

//abstract class that overrides {size} but not {get}
internal abstract class AbstractMutableList<E> : java.util.AbstractList<E>(), MutableList<E> {
    /**
     * Subclasses supply size and removeAt, and get is still abstract from AbstractList, so they
     * must implement it as well.
     */
    abstract override val size: Int

    abstract override fun removeAt(index: Int): E
}
