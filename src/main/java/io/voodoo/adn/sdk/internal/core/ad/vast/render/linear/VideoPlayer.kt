/*
 * Declares a video player contract that exposes playback state as observable StateFlows (playing,
 * progress, first rendered frame, last error message), a writable mute flag, and commands to play
 * a URI, resume, pause and seek by milliseconds.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.render.linear

import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.PlaybackProgress
import io.voodoo.adn.sdk.internal.core.shared.model.Destroyable
import io.voodoo.adn.sdk.internal.core.shared.utils.LifecycleAware
import kotlinx.coroutines.flow.StateFlow

internal const val PLAYER_PROGRESS_INTERVAL: Long = 500

internal interface VideoPlayer : Destroyable, LifecycleAware {
    val isPlaying: StateFlow<Boolean>

    val playbackProgress: StateFlow<PlaybackProgress?>
    val renderedFirstFrame: StateFlow<Boolean>
    val lastError: StateFlow<String?>
    var isMute: Boolean

    fun play(uriSource: String?)

    fun resume()

    fun pause()

    fun seekTo(positionMillis: Long)
}
