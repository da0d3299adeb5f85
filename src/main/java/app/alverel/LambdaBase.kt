/*
 * Base class for serializable lambda objects that carry their arity and print through Kotlin's
 * lambda rendering.
 */
package app.alverel

import java.io.Serializable
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class LambdaBase<out R>(override val arity: Int) : FunctionBase<R>, Serializable {

    override fun toString (): String = Reflection.renderLambdaToString(this)
}
