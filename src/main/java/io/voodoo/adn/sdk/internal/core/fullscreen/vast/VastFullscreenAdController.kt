/*
 * Declares the interface the VAST screen drives and the events it emits along the way.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.vast

import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import io.voodoo.adn.sdk.internal.core.shared.model.ClickCoordinate
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import kotlinx.coroutines.flow.Flow

/**
 * Plays a VAST ad's video, then its end card, and reports what happens.
 */
internal interface VastFullscreenAdController {
    val event: Flow<VastFullscreenAdEvent>
    suspend fun show()
    fun destroy()
}

internal sealed class VastFullscreenAdEvent {
    /**
     * VastFullscreenAdImpl turns Impression, ClickThrough and Dismiss into listener calls and
     * drops the rest.
     */
    data object Impression : VastFullscreenAdEvent()
    data object Skip : VastFullscreenAdEvent()
    data object Complete : VastFullscreenAdEvent()
    data object Dismiss : VastFullscreenAdEvent()
    /**
     * Names the part that failed and, when known, why.
     */
    data class Error(val assetType: AssetType, val message: String?) : VastFullscreenAdEvent()
    /**
     * clickCoordinate defaults to null, for clicks with no recorded point.
     */
    data class ClickThrough(val assetType: AssetType, val clickCoordinate: ClickCoordinate? = null) : VastFullscreenAdEvent()

    /** The move from the video to the end card: automatic or not, and the end card's state. */
    data class AdTransition(val autoTransition: Boolean, val renderState: RenderState) : VastFullscreenAdEvent()
}

/**
 * What VastActivity runs once it has built the ad's controller: it shows the ad.
 */
internal val vastActivityOnCreateBlock: suspend (VastFullscreenAdController) -> Unit = { it.show() }
