/*
 * LinearControllerImpl implements both sides: the owner collects event and calls show and destroy,
 * while the renderer calls the LinearInteractor methods.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.render.linear

import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.PlaybackProgress
import io.voodoo.adn.sdk.internal.core.shared.model.ClickCoordinate
import io.voodoo.adn.sdk.internal.core.shared.model.Destroyable
import kotlinx.coroutines.flow.Flow

/**
 * Drives a VAST ad's video; its renderer reports back through the LinearInteractor side.
 */
internal interface LinearController : LinearInteractor, Destroyable {
    val event: Flow<VastLinearEvent>
    suspend fun show()
}

internal interface LinearInteractor {
    fun onClickThrough(clickCoordinate: ClickCoordinate?)
    fun onIsPlaying(isPlaying: Boolean)
    fun onProgress(progress: PlaybackProgress?)
    fun onError(error: String)
    fun onDisplayed()
    fun onMuteChange(isMute: Boolean)
    fun onPrivacyClick()
    fun onSkip()
}

internal sealed class VastLinearEvent {
    data class Error(val message: String?) : VastLinearEvent()
    /**
     * Emitted only when progress reaches Completed.
     */
    data object Complete : VastLinearEvent()
    data object Skip : VastLinearEvent()
    data object Displayed : VastLinearEvent()
    /**
     * The coordinate may be null, as the renderer passes it.
     */
    data class ClickThrough(val clickCoordinate: ClickCoordinate?) : VastLinearEvent()
}
