/*
 * Holds config values that other classes read: a poll's timings and a search depth chosen by
 * mediator.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import org.json.JSONObject

/** The timings of a poll, as the configuration gives them. */
class PollerConfig {
    val initialDelayMS: Long = 0
    val timeoutMS: Long = 0
    val delayMultiplayer: Double = 1.0
}

/**
 * A search depth that depends on who mediated the ad: the entry under the mediator's name, else
 * "md". The config it belongs to is already its format's.
 */
class ActualMdConfig(private val json: JSONObject?) {
    @Suppress("UNUSED_PARAMETER")
    fun getActualMd(mediatorSdk: AdSdk?, adFormat: AdFormat?): Int? {
        val section = json ?: return null
        // With {"ADMOB":3,"md":5}, ADMOB gives 3, while MAX or no mediator gives 5; without "md",
        // optInt gives 0.
        return mediatorSdk?.name?.takeIf(section::has)?.let(section::optInt) ?: section.optInt("md")
    }
}
