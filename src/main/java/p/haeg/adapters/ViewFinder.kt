package p.haeg.adapters

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/** Finds views in an activity's window. */
object ViewFinder {

    /** The first view, breadth first from the decor view, of one of [classNames] or a subclass. */
    @JvmStatic
    fun findViewByClassNames(activity: Activity?, classNames: Array<String>): View? {
        val queue = ArrayDeque<View>(listOfNotNull(activity?.window?.decorView))
        while (queue.isNotEmpty()) {
            val view = queue.removeFirst()
            if (generateSequence<Class<*>>(view.javaClass) { it.superclass }.any { it.name in classNames }) return view
            if (view is ViewGroup) (0 until view.childCount).forEach { queue.addLast(view.getChildAt(it)) }
        }
        return null
    }
}
