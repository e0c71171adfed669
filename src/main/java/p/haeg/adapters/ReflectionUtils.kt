/*
 * Reads a static field of a class by reflection and returns it as text; a missing or unreadable
 * field is logged and read as null.
 */
package p.haeg.adapters

/** Reads constants of outside classes, such as their SDK versions, by reflection. */
object ReflectionUtils {

    /** The static field [fieldName] of [type] as a string; null when it is missing. */
    fun getStaticFieldValueAsType(type: Class<*>, fieldName: String): String? = try {
        type.getDeclaredField(fieldName).apply { isAccessible = true }.get(null)?.toString()
    } catch (e: ReflectiveOperationException) {
        Logger.logException(e)
        null
    }
}
