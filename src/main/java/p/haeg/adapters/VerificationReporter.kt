package p.haeg.adapters

import com.appharbr.sdk.engine.AdBlockReason
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.appharbr.sdk.engine.listeners.AHListener

/**
 * Reports the outcome of an ad's verification to the publisher's listener: that the ad loaded,
 * or which block rules it matched. (EventReporter is the HTTP request that posts an event.)
 */
class VerificationReporter {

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
