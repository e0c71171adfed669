/*
 * Drives a fullscreen ad built from a sequence of creatives. load parses the ad markup off the
 * main thread, builds one controller per creative, loads the main creative and starts the others
 * in the background. Once attachRender has supplied a renderer, show displays the creative at the
 * current index, and each close moves on to the next creative or dismisses the ad when none
 * remains. Impressions, clicks, transitions and dismissal are reported on a shared event flow,
 * emitted from a main-thread scope. The parsed model, the current index and the once-only tracking
 * flags are shared state, so both load and attachRender must run before show can display anything.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.composite

import android.content.Context

import io.voodoo.adn.sdk.internal.core.ad.composite.helpers.CompositeAdParser
import io.voodoo.adn.sdk.internal.core.ad.composite.render.CompositeAdCreativeControllerList
import io.voodoo.adn.sdk.internal.core.ad.composite.render.CompositeAdCreativeInteractor
import io.voodoo.adn.sdk.internal.core.ad.composite.render.model.CompositeAdConfig
import io.voodoo.adn.sdk.internal.core.ad.composite.render.model.CompositeAdModel
import io.voodoo.adn.sdk.internal.core.ad.composite.tracker.CompositeAdTracker
import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import io.voodoo.adn.sdk.internal.core.shared.model.FullscreenAdData
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.sdk.internal.core.shared.services.ExternalLinkHandler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

internal class CompositeFullscreenAdControllerImpl(
    private val context: Context,
    private val data: FullscreenAdData,
    private val externalLinkHandler: ExternalLinkHandler = ExternalLinkHandler(context),
    private val parser: CompositeAdParser = CompositeAdParser(),
    private val tracker: CompositeAdTracker = CompositeAdTracker(),
    internal val creativeControllers: CompositeAdCreativeControllerList = CompositeAdCreativeControllerList(),
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
) : CompositeFullscreenAdController,
    CompositeAdCreativeInteractor,
    CompositeFullscreenAdInteractor {

    /**
     * Set by attachRender. While it is null, showCreative fails, so show does nothing and a close
     * dismisses the ad.
     */
    private var render: CompositeFullscreenAdRenderer? = null
    private var ad: CompositeAdModel? = null
    /**
     * Index of the creative on screen. It advances only after the next creative is scheduled, and
     * destroy resets it to 0.
     */
    private var currentCreativeIndex = 0

    /**
     * Click trackers fire at most once per ad. The flag is set only when tracker.track returns
     * true, so a failed attempt is retried on a later click.
     */
    private var clickTracked = false
    private var impressionTracked = false

    /**
     * Success carries the creative's render state as read when the show is scheduled, before the
     * coroutine attaches and shows it.
     */
    sealed class ShowResult {
        data object Failed : ShowResult()
        data class Success(val renderState: RenderState) : ShowResult()
    }


    /**
     * Created with no replay, so any event emitted while nothing collects is lost.
     */
    private val _event = MutableSharedFlow<CompositeFullscreenAdEvent>()
    override val event: Flow<CompositeFullscreenAdEvent> = _event

    override suspend fun load(): Result<Unit, String> {
        val parseResult = withContext(Dispatchers.IO) {
            // Parsing runs on the IO dispatcher, and any parse failure becomes "ParsingError".
            parser(data.adm)
        }
        return when (parseResult) {
            is Result.Failure -> Result.Failure("ParsingError")
            is Result.Success -> loadAdCreatives(parseResult.value)
        }
    }

    private suspend fun loadAdCreatives(ad: CompositeAdModel): Result<Unit, String> {
        this.ad = ad
        creativeControllers.build(context, ad, this)
        // If there is no main creative, the result is "NoCreativeError". Otherwise the main
        // creative's load result is returned unchanged.
        val mainCreativeResult = creativeControllers.mainCreative()?.load()
            ?: return Result.Failure("NoCreativeError")
        return when (mainCreativeResult) {
            is Result.Failure -> {
                mainCreativeResult
            }

            is Result.Success -> {
                // Secondary creatives start loading only after the main one succeeds, and their
                // results are not awaited.
                creativeControllers.secondaryCreatives().forEach { it.loadAsync() }
                mainCreativeResult
            }
        }
    }

    override fun attachRender(adRender: CompositeFullscreenAdRenderer) {
        adRender.init(CompositeAdConfig.from(data), this)
        this.render = adRender
    }

    override fun adOrientation(): Int? = data.adOrientation?.value

    override fun canShow(): Boolean =
        creativeControllers.mainCreative()?.renderingState() == RenderState.SUCCESS

    override suspend fun show() {
        when (showCreative(currentCreativeIndex)) {
            is ShowResult.Failed -> Unit
            is ShowResult.Success -> onAdShown()
        }
    }

    override fun onCloseClick() = onCreativeClose()

    override fun onCreativeClose() {
        // Example: at index 0, a close tries creative 1. If it exists and a renderer is attached,
        // the index becomes 1 and AdTransition is emitted. Otherwise Dismiss is emitted and the
        // index stays 0.
        when (val result = showCreative(currentCreativeIndex + 1)) {
            is ShowResult.Failed -> onEvent(CompositeFullscreenAdEvent.Dismiss)
            is ShowResult.Success -> {
                currentCreativeIndex += 1
                onEvent(CompositeFullscreenAdEvent.AdTransition(result.renderState))
            }
        }
    }

    override fun onPrivacyClick() = externalLinkHandler.open(data.privacyUrl)
    override fun onCreativeClick(assetType: AssetType) = onAdClicked(assetType)

    private fun showCreative(index: Int): ShowResult {
        val creative = creativeControllers.getAt(index)
        val render = render

        return if (creative != null && render != null) {
            // Show the new creative, then release the one it replaces
            scope.launch {
                render.attachCreative(creative.adView(), index)
                creative.show()
                creativeControllers.previous(index)?.destroy()
            }
            ShowResult.Success(creative.renderingState())
        } else {
            ShowResult.Failed
        }
    }

    private fun onAdShown() {
        // If no model has been parsed, no impression is tracked. Impression is emitted only once,
        // and only after tracking succeeds.
        val impressionUrl = ad?.impressionTracking ?: return
        if (!impressionTracked && tracker.track(impressionUrl)) {
            impressionTracked = true
            onEvent(CompositeFullscreenAdEvent.Impression)
        }
    }

    private fun onAdClicked(assetType: AssetType) {
        val model = ad?.creativeAt(currentCreativeIndex) ?: return

        if (!clickTracked && tracker.track(model.clickTrackers)) {
            clickTracked = true
        }

        // Unlike the click trackers, the ClickThrough event and the link opening happen on every
        // click.
        render?.forceClickSizeRatioAfterClick()
        onEvent(CompositeFullscreenAdEvent.ClickThrough(assetType))
        externalLinkHandler.open(model.clickThroughUrl)
    }

    private fun onEvent(event: CompositeFullscreenAdEvent) =
        scope.launch { _event.emit(event) }

    /**
     * Cancelling the scope first stops pending show and emit coroutines. runCatching absorbs any
     * exception thrown during cleanup.
     */
    override fun destroy() {
        runCatching {
            scope.cancel()
            ad = null
            currentCreativeIndex = 0
            creativeControllers.destroy()
            render?.destroy()
        }
    }
}
