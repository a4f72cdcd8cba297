/*
 * Lazily yields only the source items that pass the predicate, using a three-value state: -1 means
 * not yet looked ahead, 0 means exhausted and 1 means an item is buffered. Both hasNext and next
 * compute the look-ahead on demand. next then clears it, so each item is handed out once.
 */
package sequences

class FilteringSequence<T>(val source: Sequence<T>, val predicate: (T) -> kotlin.Boolean) : Sequence<T> {

    public override fun iterator(): Iterator<T> {
        return object : Iterator<T>
        {
            val sourceIterator = source.iterator()
            @Suppress("LocalVariableName")
            var state = -1
            var nextItem: T? = null
            private fun computeNext()
            {
                // Consumes source items until one matches; the items it skips are never seen by
                // the caller.
                while (sourceIterator.hasNext())
                {
                    val item = sourceIterator.next()
                    if (predicate(item))
                    {
                        nextItem = item
                        state = 1
                        return
                    }
                }
                state = 0
            }

            override fun hasNext(): kotlin.Boolean
            {
                if (state == -1)
                    computeNext()
                return state == 1
            }
            override fun next(): T
            {
                if (state == -1)
                    computeNext()
                if (state == 0)
                    throw NoSuchElementException()
                // Presence is tracked by state rather than by nextItem, so null items that pass
                // the predicate are still returned correctly.
                val result = nextItem
                nextItem = null
                state = -1

                @Suppress("UNCHECKED_CAST")
                return result as T
            }
        }
    }

}
