/*
 * Runs a fullscreen VAST ad made of a linear video and an optional companion, and merges both
 * controllers' event flows into one stream of VastFullscreenAdEvent. Coroutines launched at
 * construction collect linear and companion events. A linear error, skip or completion moves to
 * the companion, or to a dismiss when no usable companion exists. Flags make linear show,
 * companion show and the impression happen once, with one impression shared by both assets. show()
 * starts the linear, which then loads the companion; destroy() cancels the scope and resets the
 * flags.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.vast

import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastError
import io.voodoo.adn.sdk.internal.core.ad.vast.render.companion.CompanionController
import io.voodoo.adn.sdk.internal.core.ad.vast.render.companion.VastCompanionEvent
import io.voodoo.adn.sdk.internal.core.ad.vast.render.linear.LinearController
import io.voodoo.adn.sdk.internal.core.ad.vast.render.linear.VastLinearEvent
import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastAdConfig
import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastAdModel
import io.voodoo.adn.sdk.internal.core.ad.vast.tracker.VastAdTracker
import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import io.voodoo.adn.sdk.internal.core.shared.model.ClickCoordinate
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

internal class VastFullscreenAdControllerImpl(
    ad: VastAdModel,
    private val linearController: LinearController,
    private val companionController: CompanionController?,
    private val vastAdConfig: VastAdConfig,
    private val tracker: VastAdTracker = VastAdTracker.from(ad),
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : VastFullscreenAdController {

    /**
     * With default settings nothing is replayed, so events emitted before anyone collects event
     * are lost.
     */
    private val _event = MutableSharedFlow<VastFullscreenAdEvent>()
    override val event: Flow<VastFullscreenAdEvent> = _event

    private var companionShown = false
    private var linearShown = false

    private var impressionTracked = false

    private var linearClicked = false

    init {
        scope.launch {
            linearController.event.collect { event ->
                when (event) {
                    is VastLinearEvent.Error -> {
                        tracker.trackError(VastError.VastLinearError)
                        onEvent(VastFullscreenAdEvent.Error(AssetType.VAST_MAIN, event.message))
                        // Passing true marks this as an automatic move to the companion, unlike
                        // the user-driven skip below.
                        showCompanion(true)
                    }

                    VastLinearEvent.Complete -> onComplete()
                    VastLinearEvent.Skip -> {
                        onEvent(VastFullscreenAdEvent.Skip)
                        showCompanion(false)
                    }

                    is VastLinearEvent.ClickThrough -> {
                        onLinearClickThrough(event.clickCoordinate)
                    }

                    VastLinearEvent.Displayed -> onImpression()
                }
            }
        }

        // The companion collector exists only when a companion controller was given; the lambda
        // reuses the non-null property directly.
        companionController?.let {
            scope.launch {
                companionController.event.collect { event ->
                    when (event) {
                        is VastCompanionEvent.Error -> {
                            tracker.trackError(VastError.VastCompanionError)
                            onEvent(VastFullscreenAdEvent.Error(AssetType.VAST_COMPANION, event.message))
                        }

                        VastCompanionEvent.Displayed -> onImpression()
                        VastCompanionEvent.Dismiss -> {
                            tracker.trackClose()
                            onEvent(VastFullscreenAdEvent.Dismiss)
                        }

                        is VastCompanionEvent.ClickThrough -> {
                            onEvent(VastFullscreenAdEvent.ClickThrough(AssetType.VAST_COMPANION))
                        }
                    }
                }
            }
        }
    }

    /**
     * Each emit runs in its own coroutine, so callers, including non-suspending ones, never wait
     * on collectors.
     */
    private fun onEvent(event: VastFullscreenAdEvent) =
        scope.launch { _event.emit(event) }

    private suspend fun showLinear() {
        if (linearShown) return
        linearShown = true

        // The companion load starts only after linearController.show() returns.
        scope.launch {
            linearController.show()
            companionController?.load()
        }
    }

    private suspend fun showCompanion(autoTransition: Boolean) {
        if (companionShown) return
        companionShown = true
        // A null state means there is no companion controller, so the else branch dismisses the
        // ad.
        val renderingState = companionController?.renderingState()
        // Example: a FAIL state skips the companion and dismisses, but still emits AdTransition
        // below with FAIL.
        if (renderingState != null && renderingState != RenderState.FAIL) {
            scope.launch {
                companionController?.show()
                // The linear controller is destroyed once the companion is shown.
                linearController.destroy()
            }
        } else {
            scope.launch { onDismiss() }
        }
        // AdTransition is emitted for every non-null state, including FAIL, and skipped only when
        // there is no companion.
        renderingState ?.let {
            onEvent(VastFullscreenAdEvent.AdTransition(autoTransition, it))
        }
    }

    override suspend fun show() {
        showLinear()
    }

    override fun destroy() {
        // The scope is cancelled first so the collectors stop. Any later onEvent or show launches
        // into a dead scope and does nothing.
        scope.cancel()
        linearController.destroy()
        companionController?.destroy()
        linearShown = false
        companionShown = false
        linearClicked = false
        impressionTracked = false
    }

    private fun onImpression() {
        // The tracker is called only while no impression is recorded. If trackImpression returns
        // false, the flag stays false and a later Displayed event tries again.
        if (!impressionTracked && tracker.trackImpression()) {
            impressionTracked = true
            onEvent(VastFullscreenAdEvent.Impression)
        }
    }

    private suspend fun onComplete() {
        onEvent(VastFullscreenAdEvent.Complete)
        // Example: with forceSkip true and no linear click, completion emits Complete but the
        // companion is never shown.
        if (!vastAdConfig.forceSkip || linearClicked) {
            showCompanion(true)
        }
    }

    private fun onDismiss() {
        companionController?.destroy()
        onEvent(VastFullscreenAdEvent.Dismiss)
    }

    private fun onLinearClickThrough(coordinate: ClickCoordinate?) {
        // This flag is read by onComplete to allow the companion despite forceSkip.
        linearClicked = true
        onEvent(VastFullscreenAdEvent.ClickThrough(AssetType.VAST_MAIN, coordinate))
        companionController?.onLinearClickThrough()
    }
}
