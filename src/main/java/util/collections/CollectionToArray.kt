/*
 * Copies a collection into an object array by iterating rather than trusting the reported size.
 * The array is trimmed when fewer elements arrive and grown by about half when more arrive. The
 * two-argument form fills the caller's array when it is large enough and marks the end with null;
 * otherwise it allocates a new array of the same component type.
 */
package util.collections

/**
 * One shared instance is returned for every empty or empty-iterating input.
 */
val EMPTY_ARRAY = emptyArray<Any?>()

fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size != 0) {
        val iterator = collection.iterator()
        if (iterator.hasNext()) {
            var result = arrayOfNulls<Any?>(size)
            var i = 0
            while (true) {
                val count = i + 1
                result[i] = iterator.next()
                if (count >= result.size) {
                    if (!iterator.hasNext()) {
                        return result
                    }
                    // The collection yielded more elements than its size reported: grow by about half
                    var newSize = (count * 3 + 1) ushr 1
                    // If count * 3 + 1 overflows Int, newSize is not above count, so the size is
                    // clamped to a fixed cap, or OutOfMemoryError is thrown once count reaches
                    // that cap.
                    if (newSize <= count) {
                        if (count >= 2147483645) {
                            throw OutOfMemoryError()
                        }
                        newSize = 2147483645
                    }
                    // Example: a collection reporting 4 elements but yielding 5 grows from 4 to
                    // (4*3+1) ushr 1 = 6 slots, and is then trimmed to 5.
                    result = result.copyOf(newSize)
                } else if (!iterator.hasNext()) {
                    // Fewer elements than reported: trim to the actual count
                    return result.copyOf(count)
                }
                i = count
            }
        }
    }
    return EMPTY_ARRAY
}

@Suppress("UNCHECKED_CAST")
fun toArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
    val size = collection.size
    var i = 0
    if (size == 0) {
        // For an empty collection, the caller's array comes back with its first slot nulled as the
        // end marker.
        if (array.size > 0) {
            array[0] = null
        }
    } else {
        val iterator = collection.iterator()
        if (iterator.hasNext()) {
            var result = if (size <= array.size) {
                array
            } else {
                // The new array has exactly the reported size, and the caller's array is left
                // unwritten.
                java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
            }
            while (true) {
                val count = i + 1
                result[i] = iterator.next()
                if (count >= result.size) {
                    if (!iterator.hasNext()) {
                        return result
                    }
                    // The collection yielded more elements than its size reported: grow by about half
                    var newSize = (count * 3 + 1) ushr 1
                    if (newSize <= count) {
                        if (count >= 2147483645) {
                            throw OutOfMemoryError()
                        }
                        newSize = 2147483645
                    }
                    result = result.copyOf(newSize)
                } else if (!iterator.hasNext()) {
                    if (result === array) {
                        // Mark the end of the elements in the caller's array
                        array[count] = null
                        return array
                    }
                    return result.copyOf(count)
                }
                i = count
            }
        }
        // A nonzero reported size with an empty iterator is handled like the empty case.
        if (array.size > 0) {
            array[0] = null
        }
    }
    return array
}
