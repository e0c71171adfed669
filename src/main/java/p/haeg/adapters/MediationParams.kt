/*
 * Carries the loaded ad and its context from a direct mediation to its adapter; every field is
 * mutable and nullable, so the fields can be filled in steps and readers must check for null.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.appharbr.sdk.engine.adnetworks.inappbidding.InAppBidding
import com.appharbr.sdk.engine.listeners.AHListener

/**
 * What a direct mediation gives the adapter it creates: the loaded ad and its format, the
 * publisher's listener, the in-app bidding SDK and the verification's session id.
 */
class MediationParams(
    var adObject: Any? = null,
    var adFormat: AdFormat? = null,
    var listener: AHListener? = null,
    var bidding: InAppBidding? = null,
    var sessionId: String? = null,
) {
    /** The SDK of the ad, its load callback, and the kind of rewarded ad it is. */
    var sdk: AdSdk? = null
    var callback: Any? = null
    var adType: RewardedAdType? = null
}
