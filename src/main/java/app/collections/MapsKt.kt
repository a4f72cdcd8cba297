/*
 * Helpers for map lookup and construction. getOrFail reads a value and tells a stored null apart
 * from an absent key. The builders return emptyMap for no entries, and the list and linked-map
 * versions also take a singleton path for one entry. Larger inputs go into an insertion-ordered
 * LinkedHashMap sized through mapCapacity.
 */
package app.collections

@Suppress("UNCHECKED_CAST")
internal fun <K, V> Map<K, V>.getOrFail(key: K) : V {

    // The key is not consulted for a MapWithDefault.
    if (this is MapWithDefault<*, *>)
        return defaultValue() as V

    val res = get(key)

    // A null from get is returned only when the key is present, so a stored null is a valid result
    // while a missing key throws NoSuchElementException.
    return res ?:
                if (containsKey(key))
                    res as V
                else
                    throw NoSuchElementException("Key $key is missing in the map.")
}

internal fun <K, V> mapOfPairs(vararg pairs: Pair<K, V>) : Map<K, V> {
    return if (pairs.size > 0) {
        LinkedHashMap<K, V>(mapCapacity(pairs.size)).also {
            it.putPairs(pairs)
        }
    } else {
        emptyMap()
    }
}

@Suppress("NOTHING_TO_INLINE")
internal fun <K, V> HashMap<K, V>.putPairs(pairs: Array<out Pair<K, V>>) =
    pairs.forEach {
        // Later pairs with the same key overwrite earlier ones, so mapOfPairs("a" to 1, "a" to 2)
        // holds a mapped to 2 in the position where a was first inserted.
        put(it.first, it.second)
    }

internal fun <K, V> ArrayList<Pair<K, V>>.toMapFromList() : Map<K, V> {
    return when (size) {
        0 -> emptyMap()
        1 -> mapOf(get(0))
        else -> LinkedHashMap<K, V>(mapCapacity(size))
                                                        .also {
                                                            putAllFromList(it)
                                                        }
    }
}

internal fun <K, V> LinkedHashMap<K, V>.toMapFromLinked() : Map<K, V> =
    when (size) {
        0 -> emptyMap()
        1 -> toSingletonMap()
        else -> copyToLinkedMap()
    }

@Suppress("NOTHING_TO_INLINE")
internal inline fun <K, V> ArrayList<Pair<K, V>>.putAllFromList(destination: LinkedHashMap<K, V>) =
    forEach {
        destination.put(it.first, it.second)
    }

@Suppress("NOTHING_TO_INLINE")
internal inline fun <K, V> Map<K, V>.copyToLinkedMap() : LinkedHashMap<K, V> {
    // The copy constructor takes the entries in the receiver's iteration order into new storage,
    // so later changes to the receiver do not show in the result.
    return LinkedHashMap(this)
}
