/*
 * Wraps an MRAID ad controller so it works as a composite creative controller for HTML content. By
 * default the MRAID controller uses the interstitial placement type, and its events are collected
 * on a coroutine scope that runs on the main dispatcher. Collection starts when the object is
 * built, and it forwards click-throughs and dismissals to the interactor. Loading records a render
 * state, and the other calls pass straight to the controller.
 */
package io.voodoo.adn.sdk.internal.core.ad.composite.render

import android.content.Context
import android.view.View
import io.voodoo.adn.sdk.internal.core.ad.composite.render.model.CompositeAdCreativeModel
import io.voodoo.adn.sdk.internal.core.ad.mraid.model.MraidPlacementType
import io.voodoo.adn.sdk.internal.core.ad.mraid.render.MraidAdController
import io.voodoo.adn.sdk.internal.core.ad.mraid.render.MraidAdControllerEvent
import io.voodoo.adn.sdk.internal.core.ad.mraid.render.MraidAdControllerImpl
import io.voodoo.adn.sdk.internal.core.ad.mraid.render.MraidAdLoadOption
import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.sdk.internal.core.shared.model.toRenderState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class CompositeHtmlCreativeController(
    private val context: Context,
    private val creative: CompositeAdCreativeModel,
    private val interactor: CompositeAdCreativeInteractor,
    private val controller: MraidAdController = MraidAdControllerImpl(
        context = context,
        placementType = MraidPlacementType.Interstitial
    ),
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : CompositeAdCreativeController {

    /**
     * Set to PROGRESS when load starts, then to the state derived from the load result; destroy
     * sets it back to NONE.
     */
    private var renderState: RenderState = RenderState.NONE

    init {
        controller.event.onEach {
            when (it) {
                MraidAdControllerEvent.ClickThrough -> {
                    interactor.onCreativeClick(AssetType.COMPOSITE_AD_MRAID)
                }
                MraidAdControllerEvent.Dismiss -> {
                    interactor.onCreativeClose()
                }
                else -> Unit //Ignore others
            }
        }.launchIn(scope)
    }

    override suspend fun load(): Result<Unit, String> {
        // Set before the suspending call, so renderingState reports progress while the load is
        // pending.
        renderState = RenderState.PROGRESS
        return controller
            .load(creative.content, MraidAdLoadOption.AttachToRoot)
            .also { renderState = it.toRenderState() }
    }

    override fun loadAsync() {
        // The result is dropped; callers learn the outcome only through renderingState.
        scope.launch { load() }
    }

    override fun renderingState(): RenderState {
        return renderState
    }

    override suspend fun show() {
        controller.show()
    }

    override fun adView(): View {
        return controller.adView()
    }

    override fun destroy() {
        renderState = RenderState.NONE
        controller.destroy()
    }

}
