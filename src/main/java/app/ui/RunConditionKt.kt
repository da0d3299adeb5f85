/*
 * Runs the block when the receiver is false or true, and returns the receiver.
 */
package app.ui

inline fun Boolean.runUnless(block: () -> Unit): Boolean {
    if (!this) block()
    return this
}

inline fun Boolean.runIf(block: () -> Unit): Boolean {
    if (this) block()
    return this
}
