/*
 * Wraps one ExoPlayer behind the VideoPlayer interface and registers itself as the player's
 * listener, so each player callback writes one StateFlow. The progress ticks start and stop with
 * onIsPlayingChanged. A registered Lifecycle pauses and resumes playback along with its host.
 * destroy must be the last call, since it releases the player that every other method uses.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.render.linear

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx2.lifecycle.Lifecycle
import androidx2.lifecycle.LifecycleEventObserver
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.PlaybackProgress
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * A VideoPlayer on an ExoPlayer shown in the given view. While the video plays, its position is
 * published every PLAYER_PROGRESS_INTERVAL ms; the end of the video publishes Completed.
 */
internal class SimplifiedExoPlayer(context: Context, playerView: StyledPlayerView) : VideoPlayer, Player.Listener {

    private val player: ExoPlayer = ExoPlayer.Builder(context).build()
    /**
     * Runs progressTick; onIsPlayingChanged and destroy clear its queue.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var lifecycle: Lifecycle? = null

    private val _isPlaying = MutableStateFlow(false)
    override val isPlaying: StateFlow<Boolean> = _isPlaying
    private val _playbackProgress = MutableStateFlow<PlaybackProgress?>(null)
    override val playbackProgress: StateFlow<PlaybackProgress?> = _playbackProgress
    private val _renderedFirstFrame = MutableStateFlow(false)
    override val renderedFirstFrame: StateFlow<Boolean> = _renderedFirstFrame
    private val _lastError = MutableStateFlow<String?>(null)
    override val lastError: StateFlow<String?> = _lastError

    override var isMute: Boolean = false
        set(value) {
            field = value
            // Volume 0 silences the audio without pausing it; 1 is full volume.
            player.volume = if (value) 0f else 1f
        }

    private val progressTick = object : Runnable {
        override fun run() {
            _playbackProgress.value = PlaybackProgress.Position(player.duration, player.currentPosition)
            // Each run posts itself again, so ticks repeat until removeCallbacks drops the pending
            // post.
            handler.postDelayed(this, PLAYER_PROGRESS_INTERVAL)
        }
    }

    private val observer = LifecycleEventObserver { event ->
        when (event) {
            Lifecycle.Event.ON_PAUSE -> pause()
            // Calls play whether or not the video was playing when the host paused.
            Lifecycle.Event.ON_RESUME -> resume()
            else -> Unit
        }
    }

    init {
        player.addListener(this)
        playerView.player = player
    }

    override fun play(uriSource: String?) {
        // A null source leaves the player untouched and only sets lastError.
        if (uriSource == null) {
            _lastError.value = "No media to play"
            return
        }
        player.setMediaItem(MediaItem.fromUri(uriSource))
        player.prepare()
        // Playback starts once the item has buffered; onIsPlayingChanged(true) then starts the
        // ticks.
        player.playWhenReady = true
    }

    override fun resume() = player.play()

    override fun pause() = player.pause()

    override fun seekTo(positionMillis: Long) = player.seekTo(positionMillis)

    override fun registerLifeCycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
        lifecycle.addObserver(observer)
    }

    override fun destroy() {
        lifecycle?.removeObserver(observer)
        // Removed before release, so no pending tick reads a released player.
        handler.removeCallbacks(progressTick)
        player.release()
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        _isPlaying.value = isPlaying
        // Removed first, so a repeated true never runs two tick loops. On false, the last
        // published position stays.
        handler.removeCallbacks(progressTick)
        if (isPlaying) progressTick.run()
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_ENDED) _playbackProgress.value = PlaybackProgress.Completed
    }

    override fun onPlayerError(error: PlaybackException) {
        _lastError.value = error.message ?: "Player error ${error.errorCode}"
    }

    override fun onRenderedFirstFrame() {
        _renderedFirstFrame.value = true
    }
}
