package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.CoroutineScope

/**
 * What a handler base is built with: the ad's event bus and scope, the network and format, the
 * class of the activity the ad shows in (if any), whether a mediation shows it, and the player
 * muter to attach to the ad's player.
 */
class AdNetworkDetails @JvmOverloads constructor(
    val eventHandler: AdEventHandler,
    val coroutineScope: CoroutineScope,
    val adSdk: AdSdk,
    val adFormat: AdFormat,
    val activityClassName: String? = null,
    val mediationUsed: Boolean = false,
    val playerMuter: AdCallbackBinder? = null,
) {
    /** The listener the handler set its ad's wrapper up with, if any. */
    var listener: Any? = null
}

/** A handler base's configuration: its [adNetworkDetails]. */
class AdConfigWrapper(val adNetworkDetails: AdNetworkDetails)
