/*
 * Runs one companion ad by passing load, show and state calls to the renderer and handling the
 * callbacks the renderer sends back. It turns those callbacks into tracking calls, external link
 * opens and events on a shared flow. The clickTracked flag is shared by linear and companion
 * clicks, so the click is tracked once.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.render.companion

import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastAdConfig
import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastCompanionModel
import io.voodoo.adn.sdk.internal.core.ad.vast.tracker.CompanionVastTracker
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import io.voodoo.adn.sdk.internal.core.shared.services.ExternalLinkHandler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

internal class CompanionControllerImpl(
    private val companion: VastCompanionModel,
    private val renderer: CompanionRenderer,
    private val externalLinkHandler: ExternalLinkHandler,
    private val vastAdConfig: VastAdConfig,
    private var tracker: CompanionVastTracker = CompanionVastTracker.from(companion),
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : CompanionController {

    init {
        // Registers this controller as the renderer's callback target, so the renderer's dismiss,
        // error, display and click reports reach the on* methods below.
        renderer.init(vastAdConfig, this)
    }

    /**
     * Set by a linear click-through or by the first companion click. Once it is true,
     * onClickThrough opens the link without calling trackClick again. Only destroy resets it.
     */
    private var clickTracked = false

    /**
     * No replay and no buffer are set, so an event emitted while nothing collects event is
     * dropped.
     */
    private val _event = MutableSharedFlow<VastCompanionEvent>()
    override val event: Flow<VastCompanionEvent> = _event

    /**
     * Emits in a coroutine on scope, so callbacks return at once. After destroy cancels the scope,
     * new events never run.
     */
    private fun onEvent(event: VastCompanionEvent): Job = scope.launch { _event.emit(event) }

    override suspend fun load() {
        renderer.load(companion)
    }

    override suspend fun show() {
        renderer.show()
    }

    override fun renderingState(): RenderState = renderer.renderingState()

    override fun onLinearClickThrough() {
        // A linear click also counts as the companion click: a later companion click is not
        // tracked again, and the tracker's click tracking is cleared.
        renderer.forceClickSizeRatioAfterClick()
        clickTracked = true
        tracker.clearClickTracking()
    }

    override fun destroy() {
        // Failures are swallowed, and a failing step skips the steps after it.
        runCatching {
            scope.cancel()
            renderer.destroy()
            clickTracked = false
        }
    }

    override fun onDismiss() {
        onEvent(VastCompanionEvent.Dismiss)
    }

    override fun onError(error: String?) {
        onEvent(VastCompanionEvent.Error(error))
    }

    override fun onDisplayed() {
        tracker.trackCreativeView()
        onEvent(VastCompanionEvent.Displayed)
    }

    override fun onClickThrough() {
        // With no click-through URL, a click does nothing: nothing is tracked, no link opens and
        // no event is sent.
        companion.clickThroughUrl?.also { url ->
            if (!clickTracked) {
                tracker.trackClick()
                clickTracked = true
            }
            externalLinkHandler.open(url)
            onEvent(VastCompanionEvent.ClickThrough)
        }
    }

    override fun onPrivacyClick() {
        // Opens the privacy URL only; nothing is tracked or emitted.
        externalLinkHandler.open(vastAdConfig.privacyUrl)
    }
}
