/*
 * Keeps a weak reference to the most recently resumed activity and runs callbacks registered for
 * an activity once it is destroyed. When the current activity is destroyed the reference is
 * cleared, so getCurrentActivity answers null until another activity resumes.
 */
package p.haeg.adapters

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/** Tracks the resumed activity of the app, once AppHarbr.initialize has registered it. */
object ActivityProvider : Application.ActivityLifecycleCallbacks {

    private var current = WeakReference<Activity>(null)
    private val destroyListeners = WeakHashMap<Activity, MutableList<() -> Unit>>()

    @JvmStatic
    fun getCurrentActivity(): Activity? = current.get()

    override fun onActivityResumed(activity: Activity) {
        current = WeakReference(activity)
    }

    /** Runs [listener] once [activity] is destroyed. */
    @Synchronized
    fun onDestroyed(activity: Activity, listener: () -> Unit) {
        destroyListeners.getOrPut(activity) { mutableListOf() } += listener
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Only the current activity clears the reference; destroying any other activity leaves
        // current as it is.
        if (current.get() === activity) current.clear()
        // The list is taken out under the lock and run outside it, so listeners run without
        // holding it; remove drops the list, so each listener runs at most once.
        synchronized(this) { destroyListeners.remove(activity) }?.forEach { it() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
}
