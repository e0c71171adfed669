/*
 * Searches a view tree breadth first for the first view whose class or a superclass matches a
 * name, and uses that search to find a WebView.
 */
package p.haeg.adapters

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

/** Finds views in an activity's window or under a view. */
object ViewFinder {

    /**
     * The first view, breadth first from [root] (an activity's decor view, or a view), whose class
     * or a superclass is named by one of [classNames] or lies in one of them as a package.
     */
    @JvmStatic
    fun findViewByClassNames(root: Any?, classNames: Array<String>?): View? {
        val keys = classNames ?: return null
        // An activity is searched from its window's decor view; any other root that is not a view
        // gives null.
        val queue = ArrayDeque(listOfNotNull((root as? Activity)?.window?.decorView ?: root as? View))
        while (queue.isNotEmpty()) {
            val view = queue.removeFirst()
            val names = generateSequence<Class<*>>(view.javaClass) { it.superclass }.map { it.name }
            // A key matches a class named exactly so or one inside that package: "android.webkit"
            // matches "android.webkit.WebView".
            if (names.any { name -> keys.any { name == it || name.startsWith("$it.") } }) return view
            if (view is ViewGroup) (0 until view.childCount).forEach { queue.addLast(view.getChildAt(it)) }
        }
        return null
    }
}

/** Finds the web view in an activity's window or under a view. */
object WebViewFinder {
    @JvmStatic
    fun findWebView(root: Any?): WebView? =
        ViewFinder.findViewByClassNames(root, arrayOf(WebView::class.java.name)) as WebView?
}
