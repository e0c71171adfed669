package p.haeg.adapters

import android.app.Activity
import java.lang.ref.WeakReference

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

    /** Finishes the activity that [activity] still holds. */
    @JvmStatic
    fun finishActivity(activity: WeakReference<Activity>?) {
        activity?.get()?.finish()
    }
}
