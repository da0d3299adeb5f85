/*
 * Exposes the internal ArrayIterator through a public top-level function.
 */
package app.alverel

fun <T> iterator(array: Array<T>): Iterator<T> = ArrayIterator(array)
