/*
 * Holds state shared across the layer: the app context, written and read from any thread, and the
 * dispatcher and scope that events and background work run in.
 */
package p.haeg.adapters

import android.content.Context
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The application context that AppHarbr.initialize keeps, and the dispatcher events run on. */
object ContextHolder {

    @Volatile
    var context: Context? = null

    /** The main thread: work dispatched from it runs at once, in order. */
    @JvmStatic
    fun getDispatcher(): CoroutineDispatcher = Dispatchers.Main.immediate

    /**
     * Uses a SupervisorJob, so one failing child doesn't cancel the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** The scope of the layer's background work. */
    @JvmStatic
    fun coroutineScope(): CoroutineScope = scope
}
