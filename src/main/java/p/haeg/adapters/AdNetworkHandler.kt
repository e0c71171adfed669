/*
 * Declares the callbacks each per-ad handler gets, with defaults so that an implementer overrides
 * only what it needs; only getAdNetworkParams must be supplied.
 */
package p.haeg.adapters

import com.appharbr.sdk.adapter.VerificationStatus

/**
 * A network's handler of one ad: told when the ad loads and when it is shown, it answers the
 * status the mediation waits for. The plainest handler keeps nothing, lets the mediation go on
 * and tells the ad's event bus that the ad is displayed.
 */
interface AdNetworkHandler {
    fun getAdNetworkParams(): AdNetworkParams?

    fun onAdLoaded(adObject: Any?) = Unit

    fun getVerificationStatus(): VerificationStatus? = VerificationStatus.DO_NOT_WAIT

    fun onAdDisplayed(adObject: Any?) {
        // With null params, the display goes unreported.
        getAdNetworkParams()?.eventHandler?.dispatch(AdEventType.ON_AD_DISPLAYED, adObject)
    }

    /** Told that the ad was clicked; the plainest handler has nothing to do. */
    fun onAdClicked() = Unit

    /**
     * The default keeps nothing, so it has nothing to release.
     */
    fun releaseResources() = Unit
}
