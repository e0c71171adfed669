/*
 * Answers the layer's switches from the "feature_flags" section, which is read once, on first use,
 * and kept. A missing fullscreen cap gives null, and the muter settings always come from
 * MediaPlayerConfig.DEFAULT.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AppHarbr

/** Switches of the layer; [configProvider] hands out the host's configuration. */
object FeatureFlags {

    /**
     * Exposed to Java callers as a plain static field that refers to the AppHarbr object.
     */
    @JvmField
    val configProvider = AppHarbr

    /** The "feature_flags" section of the configuration. */
    private val flags by lazy { sectionReader("feature_flags") }

    /** Whether the layer is switched off as a whole. */
    fun isSdkDisabled(): Boolean = flags.getBoolean("sdk_disabled")

    /** The fullscreen time cap ("fullscreen_ad"), or null when the flags set none. */
    fun getConfig(): FeatureFlagData? =
        flags.getJson().optJSONObject("fullscreen_ad")?.let { FeatureFlagData(JsonConfigReader(BaseJsonConfig(it))) }

    /** The player muters' settings: whether they run, and how they search for players. */
    val playerMuterSettings: MediaPlayerConfig get() = MediaPlayerConfig.DEFAULT

    /** Whether handlers take the player view from the ad's activity ("player_data"). */
    fun isPlayerDataEnabled(): Boolean = flags.getBoolean("player_data")
}
