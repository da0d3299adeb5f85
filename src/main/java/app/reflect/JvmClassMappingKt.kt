/*
 * Maps between Kotlin class references and Java classes. toJavaObjectType swaps a primitive Java
 * class for its boxed wrapper, chosen by name. toKClass asks Kotlin's Reflection for the KClass of
 * a Java class.
 */
package app.reflect

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KClass

@JvmName(name = "getJavaObjectType")
fun <T : Any> KClass<T>.toJavaObjectType(): Class<T> =
        (this as ClassBasedDeclarationContainer).run {
            // Non-primitive classes are returned unchanged. A primitive maps by name, so int gives
            // java.lang.Integer and void gives java.lang.Void.
            if (!jClass.isPrimitive) {
                @Suppress("UNCHECKED_CAST") (jClass as Class<T>)
            } else when (jClass.name) {
                "boolean" -> Boolean::class.javaObjectType
                "char" -> Char::class.javaObjectType
                "byte" -> Byte::class.javaObjectType
                "short" -> Short::class.javaObjectType
                "int" -> Int::class.javaObjectType
                "float" -> Float::class.javaObjectType
                "long" -> Long::class.javaObjectType
                "double" -> Double::class.javaObjectType
                "void" -> Void::class.javaObjectType
                else -> jClass
            } as Class<T>
        }


@Suppress("UNCHECKED_CAST")
@JvmName(name = "getKotlinClass")
fun <T : Any> Class<T>.toKClass(): KClass<T> = Reflection.getOrCreateKotlinClass(this) as KClass<T>
