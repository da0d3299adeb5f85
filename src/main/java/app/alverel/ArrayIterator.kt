/*
 * Walks an array from front to back and turns an overrun into NoSuchElementException.
 */
package app.alverel

internal class ArrayIterator<T>(private val array: Array<T>) : Iterator<T> {
    private var index = 0
    override fun hasNext() = index < array.size
    override fun next() = try {
        array[index++]
    } catch (e: ArrayIndexOutOfBoundsException) {
        // Undo the increment so that index stays at size.
        index--
        throw NoSuchElementException(e.message)
    }
}
