package p.haeg.adapters

/** Checks an outside class by name, so that the code never touches a class the app lacks. */
object ClassAvailability {

    @JvmStatic
    fun isClassAvailable(className: String): Boolean = try {
        Class.forName(className, false, ClassAvailability::class.java.classLoader)
        true
    } catch (e: ClassNotFoundException) {
        false
    } catch (e: LinkageError) {
        false
    }
}
