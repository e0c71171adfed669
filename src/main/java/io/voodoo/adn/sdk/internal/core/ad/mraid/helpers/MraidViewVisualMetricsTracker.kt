/*
 * Tracks an MRAID web view's visibility and its on-screen bounds, and publishes both as state
 * flows. Attaching a view registers a layout listener. On each layout change the listener cancels
 * any pending job, waits 200 ms on the main dispatcher, then republishes visibility and the new
 * rectangles. The single metrics object is mutated in place, so each update wraps it in a new
 * event instance; StateFlow would not emit a value equal to the current one. destroy cancels
 * pending work and unregisters the listener.
 */
package io.voodoo.adn.sdk.internal.core.ad.mraid.helpers

import android.content.Context
import android.view.View
import io.voodoo.adn.sdk.internal.core.shared.model.Destroyable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class MraidViewVisualMetricsTracker(context: Context) : Destroyable {

    private var mraidView: MraidWebView? = null
    private var updateJob: Job? = null
    private val scope = CoroutineScope(Dispatchers.Main)
    private val layoutChangeListener =
        View.OnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
            updateJob?.cancel()
            updateJob = scope.launch {
                // Debounce layout changes before publishing updated metrics.
                delay(200)
                updateVisibility()
                updateRects(left, top, right, bottom)
            }
        }

    private val _visibilityEvent = MutableStateFlow(false)
    val visibilityEvent = _visibilityEvent as StateFlow<Boolean>

    private val _screenMetrics = MraidScreenMetrics(context.applicationContext)
    fun screenMetrics() = _screenMetrics

    private val _screenMetricsEvent = MutableStateFlow(MraidScreenMetricsEvent(_screenMetrics))
    val screenMetricsEvent = _screenMetricsEvent as StateFlow<MraidScreenMetricsEvent>

    fun attachView(view: MraidWebView) {
        mraidView = view

        // Removing before adding keeps repeated attaches of the same view from registering the
        // listener twice.
        runCatching { mraidView?.removeOnLayoutChangeListener(layoutChangeListener) }
        mraidView?.addOnLayoutChangeListener(layoutChangeListener)

        updateVisibility()
    }

    override fun destroy() {
        updateJob?.cancel()
        mraidView?.removeOnLayoutChangeListener(layoutChangeListener)
    }

    private fun updateVisibility() {
        _visibilityEvent.value = isVisible()
    }

    /**
     * Returns false while no view is attached.
     */
    fun isVisible() = mraidView?.visibility == View.VISIBLE

    private fun updateRects(left: Int, top: Int, right: Int, bottom: Int) {
        _screenMetrics.updateRects(left, top, right, bottom)
        _screenMetricsEvent.value = MraidScreenMetricsEvent(_screenMetrics)
    }

    class MraidScreenMetricsEvent(val value: MraidScreenMetrics)
}
