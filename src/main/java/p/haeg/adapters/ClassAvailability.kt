/*
 * Provides static helpers for the adapters: checking whether an outside class exists without
 * running its code, reading string sets from JSON, and running tasks on Android's main thread.
 */
package p.haeg.adapters

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import org.json.JSONObject

/** Checks an outside class by name, so that the code never touches a class the app lacks. */
object ClassAvailability {

    @JvmStatic
    fun isClassAvailable(className: String): Boolean = try {
        // initialize is false, so the class's static initializers don't run; this object's class
        // loader does the lookup.
        Class.forName(className, false, ClassAvailability::class.java.classLoader)
        true
    } catch (e: ClassNotFoundException) {
        false
    } catch (e: LinkageError) {
        // A class that is present but fails to link also counts as unavailable.
        false
    }

    /** [isClassAvailable] under the name most of its callers use. */
    @JvmStatic
    fun isAvailable(className: String): Boolean = isClassAvailable(className)

    /** The string values of [json]; null without one. */
    @JvmStatic
    fun toStringSet(json: JSONObject?): Set<String>? =
        json?.keys()?.asSequence()?.mapNotNull { json.opt(it) as? String }?.toSet()

    /** Finishes the activity the reference holds, if any. */
    @JvmStatic
    fun finishActivity(activity: WeakReference<Activity>?) {
        activity?.get()?.finish()
    }

    @JvmStatic
    fun <T> contains(array: Array<T>, value: T): Boolean = value in array

    @JvmStatic
    fun isReferenceValid(reference: WeakReference<*>?): Boolean = reference?.get() != null

    /** Runs [task] on the main thread: at once when called there, else posted to it. */
    @JvmStatic
    fun runOnUiThread(task: Runnable) {
        // Called off the main thread, the task runs later, once the main looper reaches it, so the
        // caller doesn't wait for it.
        if (Looper.myLooper() == Looper.getMainLooper()) task.run() else Handler(Looper.getMainLooper()).post(task)
    }

    @JvmStatic
    fun postDelayed(task: Runnable, delayMs: Long) {
        Handler(Looper.getMainLooper()).postDelayed(task, delayMs)
    }
}
