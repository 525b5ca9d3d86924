/*
 * Provides map helpers. mapOf fills an insertion-ordered LinkedHashMap presized by mapCapacity,
 * and returns the shared empty map when no pairs are given.
 */
package unnamed

public open class Maps {
    /** Returns the empty read-only map. */
    @Suppress("UNCHECKED_CAST")
    public fun <K, V> emptyMap(): Map<K, V> = kotlin.collections.emptyMap<K, V>() as Map<K, V>


    /**
     * Returns a new read-only map with the specified contents, given as a list of pairs
     * where the first component is the key and the second is the value.
     *
     * If multiple pairs have the same key, the resulting map will contain the value from the last of those pairs.
     *
     * Entries of the map are iterated in the order they were specified.
     *
     */
    public fun <K, V> mapOf(vararg pairs: Pair<K, V>): Map<K, V> =
            if (pairs.size > 0) pairs.toMap(LinkedHashMap<K, V>(mapCapacity(pairs.size))) else emptyMap()

    internal fun mapCapacity(expectedSize: Int): Int {
        return when {
            // Sizes the table so expectedSize entries fit under the default 0.75 load factor: 2
            // gives 3, and 6 gives 6 + 2 = 8.
            expectedSize < 3 -> expectedSize + 1
            expectedSize < (1 shl 30) -> expectedSize + expectedSize / 3 // + 33%
            else -> Integer.MAX_VALUE // any large value
        }
    }

    /** Puts all the given pairs into this map, the first component being the key. */
    public fun <K, V> MutableMap<in K, in V>.putAllPairs(pairs: Array<out Pair<K, V>>) {
        // Pairs are put in array order, so a repeated key keeps the value of its last pair.
        for ((key, value) in pairs) {
            put(key, value)
        }
    }

    /**
     * This is a member extension, so it can be called only with a Maps instance in scope.
     */
    public fun <K, V, M : MutableMap<in K, in V>> Array<out Pair<K, V>>.toMap(destination: M): M = destination.apply { putAllPairs(this@toMap) }

}
