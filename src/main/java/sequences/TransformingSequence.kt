/*
 * Lazily maps each source item through the transformer on next, and hasNext simply asks the
 * source, so the source iterator's exhaustion behaviour carries through.
 */
package sequences

class TransformingSequence<T, R>(val source: Sequence<T>, val transformer: (T) -> R) : Sequence<R> {
    public override fun iterator(): Iterator<R> {
        return object : Iterator<R> {
            val sourceIterator = source.iterator()
            override fun next(): R {
                return transformer(sourceIterator.next())
            }
            override fun hasNext(): kotlin.Boolean {

                return sourceIterator.hasNext()
            }
        }
    }

}
