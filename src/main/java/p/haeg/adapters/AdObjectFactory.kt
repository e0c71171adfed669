/*
 * All create overloads run one breadth-first search and cast what it finds, logging when nothing
 * turns up. search visits each object once by identity and tests every object of a level before
 * any of the next. It returns the first match, so the shallowest match wins and, within a level,
 * the first one in field or element order.
 */
package p.haeg.adapters

import java.lang.ref.Reference
import java.lang.reflect.Modifier
import java.util.IdentityHashMap

/**
 * Finds an object of a given class inside another by reflection: breadth first through fields,
 * arrays, collections, map values and references, at most [md] steps below the object it is given
 * (the object itself is step 0). [type] names the search in the log.
 */
object AdObjectFactory {

    @JvmStatic
    fun <T> create(type: AdObjectType?, outputClass: Class<out T>, instance: Any?, md: Int?): T? = create(type, outputClass, instance, emptyArray(), md)

    /** [create], not going into the objects of the [skipped] classes (such as the app's activities). */
    @JvmStatic
    fun <T> create(type: AdObjectType?, outputClass: Class<out T>, instance: Any?, skipped: Array<Class<*>>, md: Int?): T? =
        search(instance, md ?: 0, skipped) { _, value -> value.takeIf(outputClass::isInstance) }
            ?.let { outputClass.cast(it) }
            ?: null.also { Logger.log("${type ?: AdObjectType.UNCACHEABLE}: no ${outputClass.name} within $md") }

    /**
     * With no type, the log names UNCACHEABLE.
     */
    @JvmStatic
    fun <T> create(outputClass: Class<out T>, instance: Any?, md: Int?): T? =
        create(null, outputClass, instance, md)

    /** Hands [callback] what [create] finds, or null. */
    @JvmStatic
    fun <T> create(type: AdObjectType?, outputClass: Class<out T>, instance: Any?, md: Int?, callback: ObjectFoundCallback<T>) =
        callback.onObjectFound(create(type, outputClass, instance, md))

    /**
     * The first value [match] gives for an object reached from [instance], with the name of the
     * field it was read from (null for [instance] itself and for container elements).
     */
    internal fun <R> search(instance: Any?, md: Int, skipped: Array<Class<*>> = emptyArray(), match: (fieldName: String?, value: Any) -> R?): R? {
        val seen = IdentityHashMap<Any, Unit>()
        // A null instance ends the search with null; the root carries no field name.
        var level = listOf<Pair<String?, Any>>(null to (instance ?: return null))
        // md counts levels below the root: 0 tests only the instance, and 2 also tests its fields
        // and their fields.
        for (depth in 0..md) {
            val next = ArrayList<Pair<String?, Any>>()
            for ((name, value) in level) {
                // This compares by identity, not equals, so cycles end and equal but distinct
                // objects are still visited.
                if (seen.put(value, Unit) != null) continue
                // This test comes before the skip check, so an object of a skipped class can still
                // match; only its contents stay unexplored.
                match(name, value)?.let { return it }
                // Nothing is gathered below the last level.
                if (depth < md && skipped.none { it.isInstance(value) }) children(value, next)
            }
            level = next
        }
        return null
    }

    private fun children(value: Any, into: MutableList<Pair<String?, Any>>) {
        // Containers yield their non-null elements with no field name. Map keys are never
        // searched, and strings, numbers, booleans and classes are leaves.
        when (value) {
            is Array<*> -> value.filterNotNull().forEach { into += null to it }
            is Iterable<*> -> value.filterNotNull().forEach { into += null to it }
            is Map<*, *> -> value.values.filterNotNull().forEach { into += null to it }
            is Reference<*> -> value.get()?.let { into += null to it }
            is CharSequence, is Number, is Boolean, is Class<*> -> Unit
            else -> fields(value.javaClass).forEach { field ->
                try {
                    field.isAccessible = true
                    // Null field values are dropped.
                    field.get(value)?.let { into += field.name to it }
                } catch (e: RuntimeException) {
                    // A field of a platform class that reflection may not open: skipped.
                }
            }
        }
    }

    /**
     * Walks the class and every superclass, keeping only instance fields of non-primitive type, so
     * static fields and primitive values are never read.
     */
    private fun fields(type: Class<*>) = generateSequence(type) { it.superclass }
        .flatMap { it.declaredFields.asSequence() }
        .filter { !Modifier.isStatic(it.modifiers) && !it.type.isPrimitive }
}

/** Told what a search found, or null. */
fun interface ObjectFoundCallback<T> {
    fun onObjectFound(found: T?)
}
