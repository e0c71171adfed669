/*
 * Reads how player muters search for players and whether they run, and checks whether this device
 * and a network's SDK version allow muting. DEFAULT is built from the "player" section on first
 * use and kept.
 */
package p.haeg.adapters

import android.os.Build
import org.json.JSONObject

/**
 * How the muters search an ad for its player: the poll's first delay (ms), its timeout (seconds),
 * the factor each later delay grows by, and the search depth (negative: no search); and whether
 * the muters run at all ("mute"). Read from a config section, by default the configuration's
 * "player" section.
 */
open class MediaPlayerConfig(section: JSONObject?) {

    /**
     * A missing section reads as an empty one, so every getter gives its default.
     */
    private val json = section ?: JSONObject()

    fun getAudioTrackInitialDelay(): Long = json.optLong("initial_delay_ms", 0)

    fun getAudioTrackTimeout(): Long = json.optLong("timeout_s", 0)

    fun getAudioTrackDelayMultiplayer(): Double = json.optDouble("delay_multiplier", 1.0)

    fun getAudioTrackMD(): Int = json.optInt("md", -1)

    fun isDisabled(): Boolean = !json.optBoolean("mute", true)

    /** The lowest SDK version of a network whose AudioTrack the muter can find. */
    fun getAudioTrackMinVersion(): String? = json.optString("audio_track_min_version").ifEmpty { null }

    companion object {
        val DEFAULT by lazy { MediaPlayerConfig(AdConfigManager.getInstance().getSection("player")) }
    }
}

/** Whether players' volume can be set here: AudioTrack.setVolume came with Android 5.0. */
object AudioSupport {
    @JvmStatic
    fun isSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
}

/** Whether a network's SDK of a given version holds an AudioTrack that the muter can find. */
class AudioTrackSupport {
    companion object {
        fun isSupported(sdkVersion: String?): Boolean {
            val min = MediaPlayerConfig.DEFAULT.getAudioTrackMinVersion() ?: return false
            // Compares the versions part by part. With minimum "2.1", "2.3.0" passes because 3 >
            // 1, "2.1.5" passes as equal and longer, and "2" fails as shorter. A non-numeric part,
            // a null version or no configured minimum gives false.
            val version = sdkVersion?.split('.')?.map { it.toIntOrNull() ?: return false } ?: return false
            val minimum = min.split('.').map { it.toInt() }
            return version.zip(minimum).firstOrNull { (a, b) -> a != b }?.let { (a, b) -> a > b }
                ?: (version.size >= minimum.size)
        }
    }
}
