/*
 * Drives the player muters against Robolectric players: AudioTrack, a proxy ExoPlayer, MediaPlayer
 * and a VideoView's player. Each muter is attached with a player holder, or an activity, and a
 * callback. It mutes what it finds and reports a MuteResult with the kind, the flag and the
 * duration. Time passes only through idle() on the main looper, so timeouts and delayed searches
 * are checked by advancing the clock. The shared helpers, FakeExoPlayer, playerParams, idle and
 * PlayerHolder, are also used by the network and report tests.
 */
package p.haeg.adapters

import android.app.Activity
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.media.MediaPlayer
import android.os.Looper
import android.widget.VideoView
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import java.lang.reflect.Proxy
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** Where an ad keeps its player; the player may come later. */
class PlayerHolder(@Volatile var player: Any? = null)

/** An ExoPlayer with the state the muters read; [ready] moves it to STATE_READY. */
class FakeExoPlayer(var playing: Boolean, var volume: Float, val duration: Long = 15_000) {
    /**
     * Listeners the muter adds through addListener, so ready() can call them.
     */
    val listeners = mutableListOf<Player.Listener>()
    /**
     * A dynamic proxy answers only the calls the muters make. setVolume writes the field back, so
     * a test can read the volume afterwards. Other methods return null, so a muter that calls a
     * method with a primitive return type not listed here fails with a NullPointerException.
     */
    val player = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ExoPlayer::class.java)) { _, method, args ->
        when (method.name) {
            "isPlaying" -> playing
            "getVolume" -> volume
            "setVolume" -> { volume = args[0] as Float; null }
            "getDuration" -> duration
            "addListener" -> listeners.add(args[0] as Player.Listener)
            "removeListener" -> listeners.remove(args[0])
            else -> null
        }
    } as ExoPlayer

    /**
     * Iterates over a copy, so a listener that removes itself on STATE_READY does not disturb the
     * loop.
     */
    fun ready() = listeners.toList().forEach { it.onPlaybackStateChanged(Player.STATE_READY) }
}

/**
 * Chartboost rewarded MRAID with unit-1 and every dispatcher on Main, so the muter's work runs
 * under idle(); these values appear in the muter's log line.
 */
fun playerParams(type: AdObjectType) = PlayerParams2(
    AdSdk.CHARTBOOST, AdFormat.REWARDED, AdDataType.MRAID, CoroutineScope(Dispatchers.Main), type,
    Dispatchers.Main, Dispatchers.Main, "unit-1",
)

/**
 * Advances the main looper's clock by millis and runs what is due; the default of 0 runs only what
 * is already due.
 */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

class RecordingMuteCallback : MuteCallback {
    // Results in the order the muters report them.
    val results = mutableListOf<MuteResult>()
    override fun onMuteResult(playerInfo: MuteResult) {
        results += playerInfo
    }
}

@RunWith(RobolectricTestRunner::class)
class PlayerMutersTest {

    private val callback = RecordingMuteCallback()

    /** An AudioTrack that keeps the volume it is set to. */
    class VolumeTrack : AudioTrack(
        AudioAttributes.Builder().build(), AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(44_100).build(),
        4096, MODE_STREAM, 0,
    ) {
        // Starts at full volume, so a 1 left after the test means the muter never set it.
        var gain = 1f
        // Calls super first, then keeps the value, so gain shows the last volume actually set.
        override fun setVolume(gain: Float): Int = super.setVolume(gain).also { this.gain = gain }
    }

    private fun mediaPlayer(started: Boolean) = MediaPlayer().apply {
        // Robolectric needs media info for the data source before prepare; this gives the player a
        // 3000 ms duration, the one the mute results report.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://cdn.test/a.mp4"), ShadowMediaPlayer.MediaInfo(3000, 0))
        setDataSource("https://cdn.test/a.mp4")
        prepare()
        // A player left unstarted is prepared but not playing, which the muter treats differently.
        if (started) start()
    }

    @Test
    fun audioTrackIsMutedWhenFoundBeforeTheTimeoutAndReportedMissingAfterIt() {
        val inTime = PlayerHolder()
        val late = PlayerHolder()
        val type = AdObjectType.APPLOVIN_REWARDED_MRAID_AUDIO_TRACK
        // Each holder sits inside a Box, so the muter has to look inside it for the player.
        AudioTrackPlayer(playerParams(type)).attachCallback(Box(inTime), callback)
        AudioTrackPlayer(playerParams(type)).attachCallback(Box(late), callback)

        idle(1000)
        // Appears 1000 ms after attach and is found within the next 2000 ms.
        inTime.player = VolumeTrack()
        idle(2000)
        assertEquals(0f, (inTime.player as VolumeTrack).gain)

        idle(5000)
        // Appears 8000 ms after attach (1000 + 2000 + 5000), past the search timeout, so it stays
        // at full volume.
        late.player = VolumeTrack()
        idle(5000)
        assertEquals(1f, (late.player as VolumeTrack).gain)
        // The timeout is logged under AdQuality with network, format and unit from playerParams.
        assertTrue(ShadowLog.getLogsForTag("AdQuality").any { it.msg == "AudioTrack (CHARTBOOST REWARDED, unit-1): nothing found" })
    }

    @Test
    fun exoPlayerIsMutedAndReportedAsItWasBefore() {
        val withSound = FakeExoPlayer(playing = true, volume = 0.8f)
        val silent = FakeExoPlayer(playing = true, volume = 0f, duration = 9_000)
        val notStarted = FakeExoPlayer(playing = false, volume = 1f, duration = 4_000)
        // Each fake gets its own tracker, all reporting to the shared callback.
        for (fake in listOf(withSound, silent, notStarted)) {
            ExoPlayerVolumeTracker(playerParams(AdObjectType.CHARTBOOST_REWARDED_MEDIA_PLAYER))
                .attachCallback(PlayerHolder(fake.player), callback)
        }
        idle(100)
        // A player that had sound is reported UnMuted and a silent one Muted, each with its own
        // duration. The unstarted one is not reported yet, though all three are attached.
        assertEquals(listOf(MuteResult(MuteErrorType.UnMuted, true, 15_000), MuteResult(MuteErrorType.Muted, true, 9_000)), callback.results)
        assertEquals(0f, withSound.volume)
        // The unstarted player is muted at once, before it is reported.
        assertEquals(0f, notStarted.volume)

        // Muted before it started: still reported as having had sound, once, when it is ready.
        notStarted.ready()
        // A second STATE_READY does not add a second report.
        notStarted.ready()
        // The first two results are the ones asserted above, and exactly one more follows.
        assertEquals(MuteResult(MuteErrorType.UnMuted, true, 4_000), callback.results.drop(2).single())
    }

    @Test
    fun mediaPlayerIsMutedAtOnceWhenPlayingElseOnItsFirstFrame() {
        val playing = mediaPlayer(started = true)
        val prepared = mediaPlayer(started = false)
        val params = playerParams(AdObjectType.MYTARGET_REWARDED_JSON_MEDIA_PLAYER)
        MyTargetRewardedPlayer(null, params).attachCallback(PlayerHolder(playing), callback)
        MyTargetRewardedPlayer(null, params).attachCallback(PlayerHolder(prepared), callback)
        idle(100)
        // Only the playing player is reported at once, as Unknown with its 3000 ms duration,
        // though both players are muted.
        assertEquals(listOf(MuteResult(MuteErrorType.Unknown, true, 3000)), callback.results)
        assertEquals(0f, shadowOf(playing).leftVolume)
        assertEquals(0f, shadowOf(prepared).leftVolume)

        // Buffering start is not taken as the first frame, so nothing is reported for it.
        shadowOf(prepared).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0)
        shadowOf(prepared).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0)
        // Rendering start brings the second report.
        assertEquals(2, callback.results.size)
    }

    /** A VideoView that lets the test play its info events. */
    class InfoVideoView(context: Context) : VideoView(context) {
        /**
         * Keeps the listener the muter installs, so the test can call it directly.
         */
        var infoListener: MediaPlayer.OnInfoListener? = null
        override fun setOnInfoListener(listener: MediaPlayer.OnInfoListener?) {
            infoListener = listener
            super.setOnInfoListener(listener)
        }
    }

    @Test
    fun videoViewPlayerIsMutedOnItsFirstFrame() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val videoView = InfoVideoView(activity).also(activity::setContentView)
        val player = mediaPlayer(started = true)
        // Attached to the activity, not to a player; the muter has to find the VideoView in its
        // content and install the info listener.
        VideoViewMuter(playerParams(AdObjectType.UNCACHEABLE)).attachCallback(activity, callback)

        // Buffering start leaves the player untouched and unreported.
        videoView.infoListener!!.onInfo(player, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0)
        idle()
        assertTrue(callback.results.isEmpty())
        // The first rendered frame makes the muter report the MediaPlayer passed to onInfo and
        // mute it.
        videoView.infoListener!!.onInfo(player, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0)
        idle()
        assertEquals(listOf(MuteResult(MuteErrorType.Unknown, true, 3000)), callback.results)
        assertEquals(0f, shadowOf(player).leftVolume)
    }
}
