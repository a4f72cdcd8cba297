/*
 * Implements a lazy iterator as a small state machine. hasNext computes and caches the next
 * element only once, and next hands that cached value out and resets the state so the following
 * hasNext advances again. Advancing walks the owner's data array and skips null slots.
 */
package app.collections

import util.ArrayMapImpl

internal abstract class AbstractIterator<T> : Iterator<T> {

    var `iter$state` = ITER_NEED_NEXT
    var `iter$nextValue` : T? = null
    override fun hasNext(): Boolean {
        // A computation that threw midway leaves the state failed, so later calls fail with
        // IllegalArgumentException instead of resuming from a half-updated index.
        require(`iter$state` != ITER_FAILED)
        return when (`iter$state`) {
            ITER_HAS_NEXT -> true
            ITER_ZOMBIE -> false
            else -> {
                `iter$state` = ITER_FAILED
                // Advance to the next non-null slot of the backing array
                val iterator = this as ArrayMapImpl<*>.ArrayMapIterator
                var index: Int
                var data: Array<Any?>
                // The index is written back on each step, so with data [a, null, null, b] and
                // index 0 the loop passes 1 and 2, stops at 3 and caches b.
                do {
                    index = iterator.index + 1
                    iterator.index = index
                    data = iterator.owner.data
                } while (index < data.size && data[index] == null)
                if (index >= data.size) {
                    `iter$state` = ITER_ZOMBIE
                } else {
                    `iter$nextValue` = data[index] as T
                    `iter$state` = ITER_HAS_NEXT
                }
                `iter$state` == ITER_HAS_NEXT
            }
        }
    }

    override fun next(): T {
        if (!hasNext()) throw NoSuchElementException()
        `iter$state` = ITER_NEED_NEXT
        return `iter$nextValue` as T
    }

    companion object {
        private const val ITER_NEED_NEXT = 2
        private const val ITER_HAS_NEXT = 1
        private const val ITER_FAILED = 4
        private const val ITER_ZOMBIE = 3
    }

}
