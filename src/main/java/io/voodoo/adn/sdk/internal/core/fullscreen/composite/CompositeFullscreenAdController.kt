/*
 * Sets how a composite ad is loaded and shown: load fetches the creatives, attachRender gives the
 * screen, show runs the creatives in turn, and event reports progress.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.composite

import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import io.voodoo.adn.sdk.internal.core.shared.model.Destroyable
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import kotlinx.coroutines.flow.Flow

/**
 * Loads a composite ad's creatives, then shows them one after the other in a renderer.
 */
internal interface CompositeFullscreenAdController : Destroyable {
    val event: Flow<CompositeFullscreenAdEvent>
    /**
     * A Failure carries a reason string, such as ParsingError or NoCreativeError.
     */
    suspend fun load(): Result<Unit, String>
    fun attachRender(adRender: CompositeFullscreenAdRenderer)
    fun adOrientation(): Int?
    fun canShow(): Boolean
    suspend fun show()
}

/**
 * One case for each thing the ad reports; Dismiss closes the ad's screen.
 */
internal sealed class CompositeFullscreenAdEvent {
    object Impression : CompositeFullscreenAdEvent()
    data class ClickThrough(val assetType: AssetType) : CompositeFullscreenAdEvent()
    /** The next creative is shown; its state tells whether it had loaded. */
    data class AdTransition(val renderState: RenderState) : CompositeFullscreenAdEvent()
    object Dismiss : CompositeFullscreenAdEvent()
}
