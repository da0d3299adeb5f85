/*
 * Wraps a Java class as a declaration container that cannot list its members. Two containers are
 * equal when they wrap the same class.
 */
package app.alverel

import kotlin.jvm.KotlinReflectionNotSupportedError
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KCallable

class ClassContainer(override val jClass: Class<*>,moduleName:String):ClassBasedDeclarationContainer{
    /**
     * Reading this always throws, because the container offers no Kotlin reflection.
     */
    override val members: Collection<KCallable<*>>
        get() = throw  KotlinReflectionNotSupportedError()

    override fun equals(other: Any?): Boolean {
        return other is ClassContainer && jClass == other.jClass
    }

    override fun hashCode(): Int {
        return jClass.hashCode()
    }

    override fun toString(): String {
        return "${jClass} (Kotlin reflection is not available)"
    }

}
