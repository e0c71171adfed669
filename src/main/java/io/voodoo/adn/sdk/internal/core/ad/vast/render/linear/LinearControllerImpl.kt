/*
 * Construction registers this object with the renderer, so callbacks may arrive before show. Each
 * event is emitted in a coroutine of its own on the given scope, because the shared flow has no
 * buffer and emit suspends until every collector takes it; with no collector, the event is
 * dropped. destroy cancels that scope, so events still pending at that point are lost.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.render.linear

import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.PlaybackProgress
import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastAdConfig
import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastLinearModel
import io.voodoo.adn.sdk.internal.core.ad.vast.tracker.track
import io.voodoo.adn.sdk.internal.core.shared.model.ClickCoordinate
import io.voodoo.adn.sdk.internal.core.shared.services.ExternalLinkHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Plays the video through its renderer and turns what the renderer reports into VastLinearEvents,
 * the way CompanionControllerImpl does for the end card.
 */
internal class LinearControllerImpl(
    private val linear: VastLinearModel,
    private val renderer: LinearRenderer,
    private val externalLinkHandler: ExternalLinkHandler,
    private val vastAdConfig: VastAdConfig,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : LinearController {

    /**
     * Once set, the flag is never cleared, so the click trackers fire once per controller.
     */
    private var clickTracked = false

    private val _event = MutableSharedFlow<VastLinearEvent>()
    override val event: Flow<VastLinearEvent> = _event

    init {
        renderer.init(vastAdConfig, this)
    }

    /**
     * Launching lets the non-suspending interactor callbacks emit; the returned Job is not used by
     * the callers.
     */
    private fun onEvent(event: VastLinearEvent): Job = scope.launch { _event.emit(event) }

    override suspend fun show() {
        renderer.show(linear)
    }

    override fun destroy() {
        // Cancelling first means that callbacks the renderer makes while tearing down start no new
        // coroutine, since a cancelled scope runs none.
        scope.cancel()
        renderer.destroy()
    }

    /**
     * The click trackers fire on the first click only; every click opens the click-through. Without
     * a click-through URL a click does nothing.
     */
    override fun onClickThrough(clickCoordinate: ClickCoordinate?) {
        linear.clickThroughUrl?.also { url ->
            if (!clickTracked) {
                track(linear.clickTrackers)
                clickTracked = true
            }
            externalLinkHandler.open(url)
            onEvent(VastLinearEvent.ClickThrough(clickCoordinate))
        }
    }

    /**
     * The playing state is ignored.
     */
    override fun onIsPlaying(isPlaying: Boolean) = Unit

    override fun onProgress(progress: PlaybackProgress?) {
        // Other progress values, and null, are ignored.
        if (progress == PlaybackProgress.Completed) onEvent(VastLinearEvent.Complete)
    }

    override fun onError(error: String) {
        onEvent(VastLinearEvent.Error(error))
    }

    override fun onDisplayed() {
        onEvent(VastLinearEvent.Displayed)
    }

    override fun onMuteChange(isMute: Boolean) {
        // Sends the trackers of the mute or unmute event as VastAdLoader grouped them from the
        // Linear's Tracking elements; an event with no trackers looks up null.
        track(linear.trackingEvents[if (isMute) "mute" else "unmute"])
    }

    override fun onPrivacyClick() {
        externalLinkHandler.open(vastAdConfig.privacyUrl)
    }

    override fun onSkip() {
        // A skip only emits the event; no tracker is sent here.
        onEvent(VastLinearEvent.Skip)
    }
}
