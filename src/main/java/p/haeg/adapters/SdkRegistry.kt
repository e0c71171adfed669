/*
 * Reads SDK versions from a static field of an SDK class and orders version strings numerically.
 */
package p.haeg.adapters

/** The SDKs whose version the layer reads: the static field of the class that holds it. */
enum class SdkRegistry(private val className: String, private val fieldName: String) {
    MINTEGRAL("com.mbridge.msdk.out.MBConfiguration", "SDK_VERSION");

    /** The SDK's version as the SDK gives it; null without the SDK. */
    fun getVersion(): String? =
        if (ClassAvailability.isClassAvailable(className)) ReflectionUtils.getStaticFieldValueAsType(Class.forName(className), fieldName) else null
}

/** Compares versions such as "MAL_16.5.91" and "16.5.91" by their numbers, part by part. */
object VersionComparator {

    /** Below zero when [version] is the older, zero when the same, above when the newer; no version is the oldest. */
    @JvmStatic
    fun compare(version: String?, other: String?): Int {
        // Each dot part keeps only its digits: "MAL_16" reads 16, "2rc3" reads 23, and a digitless
        // part or a null version's empty list counts as 0.
        fun parts(v: String?) = v?.split('.')?.map { part -> part.filter(Char::isDigit).toIntOrNull() ?: 0 } ?: emptyList()
        val (a, b) = parts(version) to parts(other)
        // Missing parts count as 0, so "16.5" against "16.5.1" gives -1 at the third part.
        return (0 until maxOf(a.size, b.size)).map { a.getOrElse(it) { 0 }.compareTo(b.getOrElse(it) { 0 }) }.firstOrNull { it != 0 } ?: 0
    }
}
