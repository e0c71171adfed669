package p.haeg.adapters

import android.app.Activity
import java.lang.ref.WeakReference
import org.json.JSONObject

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

    /** The string values of [json]; null without one. */
    @JvmStatic
    fun toStringSet(json: JSONObject?): Set<String>? =
        json?.keys()?.asSequence()?.mapNotNull { json.opt(it) as? String }?.toSet()

    /** Finishes the activity the reference holds, if any. */
    @JvmStatic
    fun finishActivity(activity: WeakReference<Activity>?) {
        activity?.get()?.finish()
    }
}
