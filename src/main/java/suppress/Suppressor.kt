/*
 * Attaches one throwable to another as suppressed, using a Method found by reflection the first
 * time AddSuppressedCache is used. It also creates a new PerThreadRandom as the RandomBase
 * strategy. Both methods are open for subclasses.
 */
package suppress

import app.random.PerThreadRandom
import app.random.RandomBase
import java.lang.reflect.Method

open class Suppressor {

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        val addSuppressedMethod = AddSuppressedCache.addSuppressedMethod
        // When no matching method was found, the call is skipped and nothing is recorded;
        // otherwise exception is added to cause.
        addSuppressedMethod?.invoke(cause, exception)
    }

    // Looks up Throwable.addSuppressed(Throwable) once by reflection
    private object AddSuppressedCache {

        @JvmField
        val addSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods
            var addSuppressedMethod: Method? = null
            for (maybeAddSuppressed in methods) {
                if (maybeAddSuppressed.name == "addSuppressed") {
                    val parameterTypes = maybeAddSuppressed.parameterTypes
                    // singleOrNull gives null for zero or several parameters, so only the
                    // one-Throwable overload matches.
                    if (parameterTypes.singleOrNull() == Throwable::class.java) {
                        addSuppressedMethod = maybeAddSuppressed
                        break
                    }
                }
            }
            this.addSuppressedMethod = addSuppressedMethod

            // getSuppressed is searched for but its result is not kept
            for (maybeGetSuppressed in methods) {
                if (maybeGetSuppressed.name == "getSuppressed") {
                    break
                }
            }
        }

    }

    open fun createStrategy(): RandomBase {
        return PerThreadRandom()
    }

}
