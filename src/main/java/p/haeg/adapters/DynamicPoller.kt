/*
 * Polls on Android's main thread with growing waits. create posts the first try after the initial
 * delay. Each try grows the wait, then reports a result, reports null if the next try would pass
 * the timeout, or schedules itself again. release drops any pending try.
 */
package p.haeg.adapters

import android.os.Handler
import android.os.Looper

/**
 * Timings of a poll: the first try after [initialDelayMS], each later wait [delayMultiplier] times
 * the one before, none started after [timeoutMS]. [adUnitId], [source] and [name] tell in the log
 * which poll gave up.
 */
class PollerParams(
    val initialDelayMS: Long,
    val timeoutMS: Long,
    val delayMultiplier: Double,
    val adUnitId: String?,
    val source: String,
    val name: String,
)

/**
 * Calls [pollFunction] on the main thread until it gives an object or the timeout passes, then
 * hands the object (null at the timeout) to [resultCallback].
 */
class DynamicPoller<T> private constructor(
    private val params: PollerParams,
    private val pollFunction: () -> T?,
    private val resultCallback: (T?) -> Unit,
) {
    private val handler = Handler(Looper.getMainLooper())
    private var delay = params.initialDelayMS
    private var elapsed = params.initialDelayMS

    private val poll = object : Runnable {
        override fun run() {
            val result = try {
                pollFunction()
            } catch (e: Exception) {
                // A poll that throws counts as a miss, and polling goes on.
                Logger.logException(e)
                null
            }
            // The wait grows before the timeout check. With 100 ms, factor 2 and timeout 1000 ms,
            // tries run at 100, 300 and 700 ms; then 700+800 passes 1000 and null is reported. The
            // 1 ms floor keeps a zero wait from repeating without elapsed time growing.
            delay = (delay * params.delayMultiplier).toLong().coerceAtLeast(1)
            when {
                result != null -> resultCallback(result)
                elapsed + delay > params.timeoutMS -> {
                    Logger.log("${params.name} (${params.source}, ${params.adUnitId}): nothing found")
                    resultCallback(null)
                }
                else -> {
                    elapsed += delay
                    handler.postDelayed(this, delay)
                }
            }
        }
    }

    fun release() = handler.removeCallbacks(poll)

    companion object {
        @JvmStatic
        fun <T> create(params: PollerParams, pollFunction: () -> T?, resultCallback: (T?) -> Unit): DynamicPoller<T> =
            DynamicPoller(params, pollFunction, resultCallback).apply { handler.postDelayed(poll, params.initialDelayMS) }
    }
}
