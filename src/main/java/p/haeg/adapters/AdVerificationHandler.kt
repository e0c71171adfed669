/*
 * Of its constructor arguments, this handler keeps only the event bus. Every lifecycle method does
 * nothing except process, which turns a blocking rule into an event.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.adformat.AdFormat
import org.json.JSONObject

/**
 * The handler of one ad's verification, built by [AbstractAdAdapter.loadAdData] with the ad's
 * metadata and told each block rule the ad matched. A rule that blocks the ad goes out as
 * ON_AD_BLOCKED (with its reason) on the adapter's event bus, where the ad's watchers hear it.
 * (AdHandler is the other kind: the in-app bidding handler factories.)
 */
class AdVerificationHandler<T>(
    val adMetadata: PlayerParams,
    networkLoader: AdInfoProvider,
    requestParams: AdRequestParams?,
    adFormat: AdFormat,
    private val eventHandler: AdEventHandler,
    hasVerificationSession: Boolean,
    flag: Boolean,
) {
    /** The plainest handler keeps nothing of the session or the ad: only the rules reach it. */
    fun start(sessionId: String?, networkLoader: AdInfoProvider, networkConfig: Any?, requestParams: AdRequestParams?) {}

    fun setup(adObject: T, json: JSONObject?) {}

    /** [block] is true for a BLOCK_AND_SEND rule; every call passes false for [flag]. */
    fun process(adObject: T, json: JSONObject?, blockRule: BlockRule, block: Boolean, flag: Boolean) {
        // Listeners receive the reason wrapped in a one-element array, not the bare value, and a
        // false block dispatches nothing.
        if (block) eventHandler.dispatch(AdEventType.ON_AD_BLOCKED, arrayOf(blockRule.blockReason))
    }

    /**
     * None of these touches state, so they may come in any order or more than once.
     */
    fun pause() {}

    fun destroy() {}

    fun releaseResources() {}
}
