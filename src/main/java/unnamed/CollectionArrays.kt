/*
 * Copies collection elements into arrays and copes with a collection whose iteration yields a
 * different count than its reported size. Both entry points fill a first array sized from size and
 * trim it when the iterator runs out early. When more elements arrive, they hand off to
 * copyToArrayOfAny, which keeps growing the array by about half through newCapacity.
 */
package unnamed

public object CollectionArrays {

    private val EMPTY_ARRAY = Array<Any?>(0) { null }

    /**
     * Returns an array of Any? with the same contents as the collection.
     */
    fun toObjectArray(collection: Collection<*>): Array<Any?> {
        val size = collection.size
        if (size == 0) return EMPTY_ARRAY
        val iterator = collection.iterator()
        // Size and iteration can disagree, so an iterator that is already empty still gives the
        // shared empty array.
        if (!iterator.hasNext()) return EMPTY_ARRAY
        val result = arrayOfNulls<Any>(size)
        var i = 0
        while (i < result.size) {
            result[i++] = iterator.next()
            // For example, a reported size of 3 with only 2 elements iterated leaves i = 2 and
            // returns a trimmed 2-element copy.
            if (!iterator.hasNext()) return if (i >= result.size) result else result.copyOf(i)
        }
        return copyToArrayOfAny(result, iterator)
    }

    /**
     * Reallocates an array with a right size to store the rest of iterator elements.
     * @param result current array used as a storage
     * @param iterator iterator to get elements from. It must have at least one element.
     */
    internal fun copyToArrayOfAny(result: Array<Any?>, iterator: Iterator<*>): Array<Any?> {
        var result = result
        var index = result.size
        // The array grows before the first write because index equals the current length, and the
        // caller guarantees at least one more element.
        result = result.copyOf(newCapacity(index))
        while (true) {
            result[index++] = iterator.next()
            if (index >= result.size) {
                if (!iterator.hasNext()) return result
                result = result.copyOf(newCapacity(index))
            } else if (!iterator.hasNext()) {
                return result.copyOf(index)
            }
        }
    }

    private fun newCapacity(oldCapacity: Int): Int {
        // ushr binds looser than arithmetic, so this is (old * 3 + 1) ushr 1, and for old 4 it
        // gives 13 ushr 1 = 6.
        var newCapacity = oldCapacity * 3 + 1 ushr 1

        // When growth gives no larger value, capacity jumps to Int.MAX_VALUE - 2, and an array
        // already that large throws OutOfMemoryError.
        return if (newCapacity > oldCapacity) newCapacity else {
            if (oldCapacity >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
            Int.MAX_VALUE - 2
        }
    }

    /**
     * Returns an array with the specified collection's elements.
     *
     * @param collection the collection to convert to array.
     * @param array the array into which the elements of the collection are to be stored,
     * if it is big enough; otherwise, a new array of the same runtime type is allocated for this purpose.
     * @return an array containing elements of this collection.
     */
    fun toTypedArray(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
        if (array == null) throw NullPointerException()
        val size = collection.size
        if (size == 0) {
            // A non-empty caller array gets null at index 0, which marks where its contents end.
            if (array.size > 0) array[0] = null
            return array
        }

        val iterator = collection.iterator()
        if (!iterator.hasNext()) {
            if (array.size > 0) array[0] = null
            return array
        }

        var destination: Array<Any?>

        destination = if (size <= array.size)
            array
        else
            java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>

        var index = 0
        while (index < destination.size) {
            destination[index++] = iterator.next()
            if (!iterator.hasNext()) {
                if (index >= destination.size) return destination
                // collection has been exhausted before array end is reached
                if (destination === array) {
                    // The slot after the last element is nulled, and any later slots keep their
                    // old values.
                    array[index] = null // null-terminate
                    return array
                }
                // create copy of precise size
                return destination.copyOf(index)
            }
        }

        return copyToArrayOfAny(destination, iterator)
    }
}
