package p.haeg.adapters

import com.appharbr.sdk.engine.AppHarbr

/** Switches of the layer; [configProvider] hands out the host's configuration. */
object FeatureFlags {

    @JvmField
    val configProvider = AppHarbr

    /** Whether handlers take the player view from the ad's activity ("feature_flags"."player_data"). */
    fun isPlayerDataEnabled(): Boolean =
        AdConfigManager.getInstance().getSection("feature_flags")?.optBoolean("player_data") ?: false
}
