/*
 * Copies a collection into an array and trusts the iterator rather than the reported size. A
 * collection that shrinks or grows during the copy still yields exactly the elements that were
 * seen. When more elements remain, both functions grow the buffer by about half. When fewer
 * arrive, they trim the array or mark its end with a null.
 */
package app.alverel

import java.lang.reflect.Array as ReflectArray

/**
 * Shared by every empty result, so empty collections cost no allocation.
 */
private val EMPTY_ARRAY = arrayOfNulls<Any>(0)
fun collectionToArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) return EMPTY_ARRAY
    val it = collection.iterator()
    if (!it.hasNext()) return EMPTY_ARRAY
    var resultArray = arrayOfNulls<Any>(size)
    var i = 0
    while (true) {
        resultArray[i++] = it.next()
        if (i >= resultArray.size) {
            if (!it.hasNext()) return resultArray
            // The buffer grows by about 1.5 times: at i = 10, (31) ushr 1 gives 15. If the sum
            // overflows to a value not above i, the size is clamped to Int.MAX_VALUE - 2, and it
            // fails once that size is already full.
            val newSize = (i * 3 + 1).ushr(1)
            resultArray = resultArray.copyOf(if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                Int.MAX_VALUE - 2
            } else newSize)
        } else if (!it.hasNext()) return resultArray.copyOf(i)
    }
}

fun collectionToArray(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    if (array == null) throw NullPointerException()
    val size = collection.size
    if (size == 0) {
        // A null right after the last element marks the end when the caller's array is larger.
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    val it = collection.iterator()
    if (!it.hasNext()) {
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    @Suppress("UNCHECKED_CAST")
    var resultArray: Array<Any?> = if (size <= array.size) array else ReflectArray.newInstance(array.javaClass.componentType, size) as Array<Any?>
    var i = 0
    while (true) {
        resultArray[i++] = it.next()
        when {
            i >= resultArray.size -> {
                if (!it.hasNext()) return resultArray
                val newSize = (i * 3 + 1).ushr(1)
                resultArray = resultArray.copyOf(if (newSize <= i) {
                    if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                    Int.MAX_VALUE - 2
                } else newSize)
            }
            !it.hasNext() -> {
                // If the caller's array was used and has room left, a null marks the end instead
                // of copying.
                if (resultArray === array) {
                    array[i] = null
                    return array
                }
                return resultArray.copyOf(i)
            }
        }
    }
}
