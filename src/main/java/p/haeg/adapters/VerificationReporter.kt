/*
 * Passes an ad's verification outcome on to listeners: not-verified reports go to the listener
 * given at construction, while load and block results go to the listener passed with each call and
 * are also logged.
 */
package p.haeg.adapters

import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason
import com.appharbr.sdk.engine.AdBlockReason
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.appharbr.sdk.engine.listeners.AHListener

/**
 * Reports what the layer makes of an ad: to the direct mediation's [listener], an ad that it does
 * not verify on load; to the publisher's listener, that a verified ad loaded or which block rules
 * it matched. (EventReporter is the HTTP request that posts an event.)
 */
class VerificationReporter @JvmOverloads constructor(private val listener: MediationEventListener? = null) {

    /** [details] (unit ids, the publisher's listener and extras) stay with the caller. */
    @Suppress("UNUSED_PARAMETER")
    fun reportNotVerified(
        adObject: Any?, adFormat: AdFormat, adSdk: AdSdk, adUnitId: String?,
        reason: DirectMediationAdNotVerifyReason, vararg details: Any?,
    ) {
        // The time of the report is the wall clock in milliseconds; nothing is called when no
        // listener was given.
        listener?.onAdNotVerified(adObject, adFormat, reason, adSdk.id, adSdk.getName(), System.currentTimeMillis())
    }

    /**
     * The listener parameter shadows the constructor's, so a loaded ad is reported to the caller's
     * listener only; verificationSession is not used here.
     */
    fun reportAdLoaded(
        adObject: Any?, adFormat: AdFormat, adSdk: AdSdk, sessionId: String?,
        verificationSession: MediationEventListener?, listener: AHListener?,
    ) {
        Logger.log("$adSdk $adFormat ad loaded, session $sessionId")
        listener?.onAdLoaded(adObject, adFormat, adSdk)
    }

    fun reportBlockResults(
        adObject: Any?, adFormat: AdFormat, adSdk: AdSdk, adId: String?, adUnitId: String?, listener: AHListener?,
        extraData: Any?, blockReasons: Set<AdBlockReason>, reportReasons: Set<AdBlockReason>,
    ) {
        Logger.log("$adSdk $adFormat ad $adId in $adUnitId: blocked for $blockReasons, reported for $reportReasons")
        listener?.onAdBlockResults(adObject, adFormat, adSdk, adId, adUnitId, blockReasons, reportReasons)
    }
}
