/*
 * Adds each suppressed exception to its cause with Throwable.addSuppressed.
 */
package app.errors

import suppress.Suppressor

class SuppressedErrorHandler: Suppressor() {
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }

}
