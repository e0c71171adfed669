/*
 * Gives one lazily created scheduler whose single daemon thread runs the layer's delayed tasks one
 * at a time.
 */
package p.haeg.adapters

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/** One background thread for the layer's timers. */
class TimerScheduler private constructor() {

    /**
     * A daemon thread does not keep the JVM from exiting.
     */
    private val executor = Executors.newSingleThreadScheduledExecutor { Thread(it, "AdQualityTimer").apply { isDaemon = true } }

    fun schedule(task: Runnable, delay: Long, unit: TimeUnit): ScheduledFuture<*> = executor.schedule(task, delay, unit)

    companion object {
        private val shared by lazy { TimerScheduler() }

        @JvmStatic
        fun getInstance(): TimerScheduler = shared
    }
}
