/*
 * Builds and drives a composite fullscreen ad. The factory pairs the ad with a controller built
 * from the ad data. CompositeFullscreenAdImpl loads through that controller, starts
 * CompositeFullscreenAdActivity to show the ad and forwards the controller's events to the
 * listener. Everything runs on one main-thread scope, which destroy cancels before destroying the
 * controller.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.composite

import android.app.Activity
import io.voodoo.adn.sdk.internal.core.fullscreen.FullscreenAd
import io.voodoo.adn.sdk.internal.core.shared.model.FullscreenAdData
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.sdk.internal.domain.model.AdError
import io.voodoo.adn.sdk.internal.domain.model.toAdnAdError
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The capitalised name lets this factory read like a constructor, so the naming lint is
 * suppressed.
 */
@Suppress("FunctionName")
internal fun CompositeFullscreenAd(
    activity: Activity,
    data: FullscreenAdData,
    listener: FullscreenAd.Listener?,
): FullscreenAd = CompositeFullscreenAdImpl(activity, CompositeFullscreenAdControllerImpl(activity, data), listener)

/**
 * Loads the composite ad within the timeout, shows it in CompositeFullscreenAdActivity and tells
 * the listener what the ad reports.
 */
internal class CompositeFullscreenAdImpl(
    private val activity: Activity,
    private val controller: CompositeFullscreenAdController,
    override var listener: FullscreenAd.Listener?,
) : FullscreenAd {

    // The Main dispatcher means the listener is always called on the main thread.
    private val scope = CoroutineScope(Dispatchers.Main)

    init {
        // Collected from construction until destroy, so events that come before show are forwarded
        // too; AdTransition is dropped.
        controller.event.onEach { event ->
            when (event) {
                CompositeFullscreenAdEvent.Impression -> listener?.onAdShown()
                is CompositeFullscreenAdEvent.ClickThrough -> listener?.onAdClicked()
                CompositeFullscreenAdEvent.Dismiss -> listener?.onAdDismissed()
                is CompositeFullscreenAdEvent.AdTransition -> Unit
            }
        }.launchIn(scope)
    }

    override fun load(timeout: Duration) {
        scope.launch {
            // withTimeoutOrNull gives null when the time runs out, which becomes Failure(null) and
            // so LOAD_TIMEOUT. The controller's own failures always carry a String.
            val result = withTimeoutOrNull(timeout) { controller.load() } ?: Result.Failure(null)
            when (result) {
                is Result.Success -> listener?.onAdLoaded()
                is Result.Failure -> listener?.onAdLoadFailed(loadError(result.value).toAdnAdError())
            }
        }
    }

    /**
     * Does nothing until the main creative has loaded.
     */
    override fun show() {
        if (controller.canShow()) CompositeFullscreenAdActivity.start(activity, controller)
    }

    override fun destroy() {
        // Cancelled first, so no event or load result reaches the listener once destroy has run.
        scope.cancel()
        controller.destroy()
    }

    /** The controller's reasons, and null for the timeout. */
    private fun loadError(reason: String?) = when (reason) {
        // For example, "NoCreativeError" gives EMPTY_RESPONSE, and any unknown reason gives
        // LOAD_AD_ERROR.
        null -> AdError.LOAD_TIMEOUT
        "ParsingError" -> AdError.PARSE_RESPONSE_ERROR
        "NoCreativeError" -> AdError.EMPTY_RESPONSE
        else -> AdError.LOAD_AD_ERROR
    }
}
