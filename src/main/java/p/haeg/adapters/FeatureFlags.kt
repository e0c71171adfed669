package p.haeg.adapters

import com.appharbr.sdk.engine.AppHarbr

/** Switches of the layer; [configProvider] hands out the host's configuration. */
object FeatureFlags {

    @JvmField
    val configProvider = AppHarbr

    /** The player muters' settings: whether they run, and how they search for players. */
    val playerMuterSettings: MediaPlayerConfig get() = MediaPlayerConfig.DEFAULT
}
