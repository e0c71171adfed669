// Stand-in for ExoPlayer 2's player (com.google.android.exoplayer2: ExoPlayer, Player with its
// Listener, MediaItem, PlaybackException). No decoder or renderer can be had, so this player plays a
// local MP4 file without drawing it: it reads the duration from the file's movie header (moov/mvhd),
// and its position advances with the main looper's clock (SystemClock.uptimeMillis), so Robolectric
// moves it by idling the main looper. A file with no movie header fails as a source error.
package com.google.android.exoplayer2

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import java.io.File
import java.io.RandomAccessFile

interface Player {
    interface Listener {
        fun onIsPlayingChanged(isPlaying: Boolean) {}
        fun onPlaybackStateChanged(playbackState: Int) {}
        fun onPlayerError(error: PlaybackException) {}
        fun onRenderedFirstFrame() {}
    }

    val playbackState: Int
    val isPlaying: Boolean
    var playWhenReady: Boolean
    var volume: Float
    val duration: Long
    val currentPosition: Long

    fun addListener(listener: Listener)
    fun removeListener(listener: Listener)
    fun setMediaItem(mediaItem: MediaItem)
    fun prepare()
    fun play()
    fun pause()
    fun seekTo(positionMs: Long)
    fun release()

    companion object {
        const val STATE_IDLE = 1
        const val STATE_BUFFERING = 2
        const val STATE_READY = 3
        const val STATE_ENDED = 4
    }
}

interface ExoPlayer : Player {
    class Builder(@Suppress("UNUSED_PARAMETER") context: Context) {
        fun build(): ExoPlayer = LooperClockPlayer()
    }
}

class MediaItem private constructor(val uri: Uri) {
    companion object {
        @JvmStatic
        fun fromUri(uri: String) = MediaItem(Uri.parse(uri))
    }
}

class PlaybackException(message: String?, cause: Throwable?, val errorCode: Int) : Exception(message, cause) {
    companion object {
        const val ERROR_CODE_IO_FILE_NOT_FOUND = 2005
        const val ERROR_CODE_PARSING_CONTAINER_MALFORMED = 3001
    }
}

private class LooperClockPlayer : ExoPlayer {
    private val handler = Handler(Looper.getMainLooper())
    private val listeners = mutableListOf<Player.Listener>()
    private var mediaItem: MediaItem? = null
    private var startPosition = 0L
    private var startUptime = 0L
    private var firstFrameRendered = false
    private val end = Runnable {
        startPosition = duration
        setState(Player.STATE_ENDED)
    }

    override var playbackState = Player.STATE_IDLE
    override var isPlaying = false
    override var duration = Long.MIN_VALUE + 1 // C.TIME_UNSET
    override var volume = 1f
    override var playWhenReady = false
        set(value) {
            field = value
            updatePlaying()
        }
    override val currentPosition: Long
        get() = if (isPlaying) minOf(duration, startPosition + SystemClock.uptimeMillis() - startUptime) else startPosition

    override fun addListener(listener: Player.Listener) {
        listeners += listener
    }

    override fun removeListener(listener: Player.Listener) {
        listeners -= listener
    }

    override fun setMediaItem(mediaItem: MediaItem) {
        this.mediaItem = mediaItem
    }

    /**
     * Prepares in a later main-looper message, as the real player does off the caller's call.
     */
    override fun prepare() {
        // With no media item this stays idle and reports nothing, where ExoPlayer moves to
        // STATE_ENDED for an empty playlist; any URI's path is read as a local file, so a network
        // URI fails here as a missing file.
        val path = mediaItem?.uri?.path ?: return
        setState(Player.STATE_BUFFERING)
        handler.post {
            val file = File(path)
            val millis = if (file.isFile) runCatching { movieDurationMillis(file) }.getOrNull() else null
            if (millis == null) {
                setState(Player.STATE_IDLE)
                val code = if (file.isFile) PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED
                else PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND
                val error = PlaybackException("Source error: no playable movie in $path", null, code)
                listeners.toList().forEach { it.onPlayerError(error) }
            } else {
                duration = millis
                setState(Player.STATE_READY)
            }
        }
    }

    override fun play() {
        playWhenReady = true
    }

    override fun pause() {
        playWhenReady = false
    }

    /**
     * The state is left as it is, so a seek after STATE_ENDED does not play again, whereas
     * ExoPlayer goes back through buffering to ready after a seek.
     */
    override fun seekTo(positionMs: Long) {
        changePlaying(false)
        startPosition = positionMs.coerceIn(0L, maxOf(duration, 0L))
        updatePlaying()
    }

    override fun release() {
        handler.removeCallbacksAndMessages(null)
        listeners.clear()
        isPlaying = false
        playbackState = Player.STATE_IDLE
    }

    private fun setState(state: Int) {
        playbackState = state
        listeners.toList().forEach { it.onPlaybackStateChanged(state) }
        updatePlaying()
    }

    private fun updatePlaying() = changePlaying(playWhenReady && playbackState == Player.STATE_READY)

    private fun changePlaying(playing: Boolean) {
        if (playing == isPlaying) return
        if (playing) {
            startUptime = SystemClock.uptimeMillis()
            handler.postDelayed(end, duration - startPosition)
        } else {
            startPosition = currentPosition
            handler.removeCallbacks(end)
        }
        isPlaying = playing
        listeners.toList().forEach { it.onIsPlayingChanged(playing) }
        // Fired once per player, when playback first starts, since nothing is drawn; ExoPlayer
        // reports it when a frame reaches the surface, which can happen while paused.
        if (playing && !firstFrameRendered) {
            firstFrameRendered = true
            listeners.toList().forEach { it.onRenderedFirstFrame() }
        }
    }

    /**
     * The duration in the movie header box, found among the top-level boxes and inside moov.
     */
    private fun movieDurationMillis(file: File): Long? = RandomAccessFile(file, "r").use { f ->
        var position = 0L
        var end = f.length()
        while (position + 8 <= end) {
            f.seek(position)
            var size = f.readInt().toLong() and 0xFFFFFFFFL
            val type = ByteArray(4).also(f::readFully).toString(Charsets.US_ASCII)
            var header = 8L
            if (size == 1L) {
                size = f.readLong()
                header = 16L
            } else if (size == 0L) {
                size = end - position
            }
            if (size < header) return null
            when (type) {
                "moov" -> {
                    end = position + size
                    position += header
                    continue
                }
                "mvhd" -> {
                    val version = f.readUnsignedByte()
                    f.skipBytes(3 + if (version == 1) 16 else 8)
                    val timescale = f.readInt().toLong() and 0xFFFFFFFFL
                    val units = if (version == 1) f.readLong() else f.readInt().toLong() and 0xFFFFFFFFL
                    return units * 1000 / timescale
                }
            }
            position += size
        }
        null
    }
}
