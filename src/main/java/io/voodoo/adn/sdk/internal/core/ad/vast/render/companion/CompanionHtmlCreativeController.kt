/*
 * Lets an HTML companion creative be loaded, shown and torn down through an MRAID controller,
 * which is built for an interstitial placement unless one is passed in. The init block collects
 * the controller's events on the given scope (Main by default) and turns them into interactor
 * callbacks. load suspends and records its outcome in renderState, which destroy resets.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.render.companion

import android.content.Context
import android.view.View

import io.voodoo.adn.sdk.internal.core.ad.mraid.model.MraidPlacementType
import io.voodoo.adn.sdk.internal.core.ad.mraid.render.MraidAdController
import io.voodoo.adn.sdk.internal.core.ad.mraid.render.MraidAdControllerEvent
import io.voodoo.adn.sdk.internal.core.ad.mraid.render.MraidAdControllerImpl
import io.voodoo.adn.sdk.internal.core.ad.mraid.render.MraidAdLoadOption
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import io.voodoo.adn.sdk.internal.core.shared.model.Result

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class CompanionHtmlCreativeController(
    private val context: Context,
    private val content: String,
    private val interactor: CompanionCreativeInteractor,
    private val controller: MraidAdController =
        MraidAdControllerImpl(
            context = context,
            placementType = MraidPlacementType.Interstitial
        ),
    scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
) : CompanionCreativeController {

    /**
     * Moves NONE, then PROGRESS, then SUCCESS or FAIL during load, and back to NONE on destroy.
     */
    private var renderState: RenderState = RenderState.NONE

    init {
        // Forward MRAID click-through and dismiss events to the companion interactor
        controller
            .event
            .onEach {
                // Only click-through and dismiss reach the interactor; every other event type is
                // dropped.
                when (it) {
                    MraidAdControllerEvent.ClickThrough -> interactor.onCreativeClick()
                    MraidAdControllerEvent.Dismiss -> interactor.onCreativeClose()
                    else -> Unit
                }
            }
            .launchIn(scope)

        controller.setTag("AdCompanionPlayable")
    }

    override suspend fun load() {
        renderState = RenderState.PROGRESS
        // Suspends until the controller finishes loading; on failure the error is also handed to
        // the interactor, so listeners learn of it without polling renderingState.
        val result = controller.load(content, MraidAdLoadOption.None)
        when (result) {
            is Result.Failure -> {
                renderState = RenderState.FAIL
                interactor.onCreativeError(result.value)
            }
            is Result.Success -> {
                renderState = RenderState.SUCCESS
            }
        }
    }

    override fun renderingState(): RenderState = renderState

    /**
     * Reads the controller's own loaded flag rather than renderState, so the two can differ.
     */
    override fun canShow(): Boolean = controller.isLoaded()

    override fun show() {
        controller.show()
    }

    override fun adView(): View = controller.adView()

    override fun destroy() {
        // The controller is released before the state is reset, so renderingState reports NONE
        // only once the view is gone.
        controller.destroy()
        renderState = RenderState.NONE
    }
}
