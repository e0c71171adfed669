package p.haeg.adapters

import com.appharbr.sdk.engine.AppHarbr

/** Switches of the layer; [configProvider] hands out the host's configuration. */
object FeatureFlags {

    @JvmField
    val configProvider = AppHarbr
}
