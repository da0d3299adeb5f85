package app.reflect

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KClass

/**
 * Gives the boxed Java class for a primitive, e.g. Int::class maps to java.lang.Integer rather
 * than int; non-primitive classes are returned unchanged.
 */
@JvmName(name = "getJavaObjectType")
fun <T : Any> KClass<T>.toJavaObjectType(): Class<T> =
        (this as ClassBasedDeclarationContainer).run {
            if (!jClass.isPrimitive) {
                @Suppress("UNCHECKED_CAST") (jClass as Class<T>)
            } else when (jClass.name) {
                "boolean" -> java.lang.Boolean::class.java
                "char" -> java.lang.Character::class.java
                "byte" -> java.lang.Byte::class.java
                "short" -> java.lang.Short::class.java
                "int" -> java.lang.Integer::class.java
                "float" -> java.lang.Float::class.java
                "long" -> java.lang.Long::class.java
                "double" -> java.lang.Double::class.java
                "void" -> Void::class.java
                else -> jClass
            } as Class<T>
        }


/**
 * Wraps a Java class as a KClass through the Reflection factory.
 */
@Suppress("UNCHECKED_CAST")
@JvmName(name = "getKotlinClass")
fun <T : Any> Class<T>.toKClass(): KClass<T> = Reflection.getOrCreateKotlinClass(this) as KClass<T>
