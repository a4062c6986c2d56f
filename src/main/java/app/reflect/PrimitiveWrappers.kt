/*
 * Maps a Kotlin class to a Java class that is never primitive, so primitive types come back as
 * their boxed wrappers. Only the jClass behind the KClass is read.
 */
package app.reflect

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

object PrimitiveWrappers {
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T : Any> toWrapperClass(kClass: KClass<T>): Class<T> {
        // For a primitive-backed KClass such as Int::class, jClass is the primitive int, which the
        // when below turns into java.lang.Integer.
        val jClass = (kClass as ClassBasedDeclarationContainer).jClass as Class<T>
        // Non-primitive classes, such as String, are returned unchanged; an unlisted primitive
        // name falls back to jClass.
        return if (!jClass.isPrimitive) jClass else when (jClass.name) {
            "boolean" -> java.lang.Boolean::class.java as Class<T>
            "char" -> java.lang.Character::class.java as Class<T>
            "byte" -> java.lang.Byte::class.java as Class<T>
            "short" -> java.lang.Short::class.java as Class<T>
            "int" -> java.lang.Integer::class.java as Class<T>
            "float" -> java.lang.Float::class.java as Class<T>
            "long" -> java.lang.Long::class.java as Class<T>
            "double" -> java.lang.Double::class.java as Class<T>
            "void" -> java.lang.Void::class.java as Class<T>
            else -> jClass
        }
    }
}
