package app.collections

/**
 * A reversed view over items. Every change writes through to the backing list.
 */
internal class ReversedList<T>(items: ArrayList<T>) : AbstractMutableList<T>() {
    val items: MutableList<T> = items

    override fun add(index: Int, element: T) {
        // An index equal to size is allowed; it appends to this view, which inserts at index 0 of
        // items.
        if (index !in 0..size) {
            throw IndexOutOfBoundsException("Position index $index must be in range [${0..size}].")
        }
        //Calculating step between the upper bound of this range and the element->index (where the element is to be added)
        val reversedIndex = size - index
        items.add(reversedIndex, element)
    }

    override val size: Int
        get() = items.size

    override fun clear() {
        items.clear()
    }

    override fun removeAt(index: Int) : T {
        return items.removeAt(reverseElementIndex(index))
    }

    override fun get(index: Int) : T {
        return items[reverseElementIndex(index)]
    }

    override fun set(index: Int, element: T) =
        items.set(reverseElementIndex(index),
                                    element)


}
