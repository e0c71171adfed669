/*
 * Wraps an AdImageView to load and show a static composite creative, tracking a render state
 * alongside it. load() moves the state from NONE to PROGRESS, then to the state derived from the
 * view's load result, and destroy() resets it to NONE. Clicks on the view are forwarded to the
 * interactor as a static composite asset click. loadAsync() runs load() on the given scope, which
 * defaults to the main dispatcher, and drops its result.
 */
package io.voodoo.adn.sdk.internal.core.ad.composite.render

import android.content.Context
import io.voodoo.adn.sdk.internal.core.ad.composite.render.model.CompositeAdCreativeModel
import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.sdk.internal.core.shared.model.toRenderState
import io.voodoo.adn.sdk.internal.core.shared.ui.AdImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class CompositeImageCreativeController(
    private val context: Context,
    private val creative: CompositeAdCreativeModel,
    private val interactor: CompositeAdCreativeInteractor,
    private val controller: AdImageView = AdImageView(context),
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : CompositeAdCreativeController {

    /**
     * Only this state reports the outcome of loadAsync(), since that call returns nothing to its
     * caller.
     */
    private var renderState = RenderState.NONE

    init {
        controller.setOnClickListener {
            interactor.onCreativeClick(AssetType.COMPOSITE_AD_STATIC)
        }
    }

    override suspend fun load(): Result<Unit, String> {
        // Set before suspending on the view load, so renderingState() reads made while loading
        // report PROGRESS.
        renderState = RenderState.PROGRESS
        val renderResult = controller.load(creative.content)
        renderState = renderResult.toRenderState()
        return renderResult
    }

    override fun loadAsync() {
        scope.launch {
            load()
        }
    }

    override fun renderingState(): RenderState = renderState

    override suspend fun show() {
        controller.show()
    }

    override fun adView() = controller

    override fun destroy() {
        // Reset before tearing the view down, so renderingState() no longer reports the earlier
        // load result.
        renderState = RenderState.NONE
        controller.destroy()
    }
}
