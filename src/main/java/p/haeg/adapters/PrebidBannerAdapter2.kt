/*
 * Adapts Prebid banner ads. The base class receives a VAST player muter for the banner format, and
 * a separate PrebidExoplayerBlocker is held alongside it. Verification status is DO_NOT_WAIT.
 * onAdDisplayed forwards its argument as ON_AD_PLAYER_DATA_READY once, until releaseResources
 * clears the flag and drops the blocker.
 */
package p.haeg.adapters

import com.appharbr.sdk.adapter.VerificationStatus
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import java.util.concurrent.atomic.AtomicBoolean

internal class PrebidBannerAdapter2(adNetworkParams: AdNetworkParams) : AdapterBaseClass(
    adNetworkParams, adConfigWrapper = AdConfigWrapper(
        AdNetworkDetails(
            eventHandler = adNetworkParams.eventHandler,
            coroutineScope = adNetworkParams.coroutineScope,
            adSdk = AdSdk.PREBID,
            adFormat = AdFormat.BANNER,
            playerMuter = PlayerSetupDefault(
                PlayerParams2(
                    AdSdk.PREBID,
                    AdFormat.BANNER,
                    AdDataType.VAST,
                    adNetworkParams.coroutineScope,
                    AdObjectType.UNCACHEABLE
                )
            )
        )
    )
) {

    /**
     * Set by the first onAdDisplayed call and reset only in releaseResources.
     */
    private val onAdDisplayedWasCalled = AtomicBoolean(false)

    private var prebidExoplayerBlocker: PrebidExoplayerBlocker? =
        PrebidExoplayerBlocker(
            adNetworkParams.eventHandler,
            PlayerParams2(
                AdSdk.PREBID,
                AdFormat.BANNER,
                AdDataType.VAST,
                adNetworkParams.coroutineScope,
                AdObjectType.UNCACHEABLE
            )
        )

    init {
        initialize(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null)
    }

    override fun createAdInstance(listener: Any?, mediaData: MediatorExtraData?) {
        // The listener is wrapped as the in-app bidding source. metaDataExtractor must be a
        // PrebidBaseAdapter, or the cast throws.
        biddingHolder = BiddingHolder(
            inAppBidding = PrebidInAppBidding(listener),
            metaDataExtractor = getAdNetworkParams().metaDataExtractor as PrebidBaseAdapter,
            mediaData, adFormatType = AdFormatType.NATIVE_BANNER_AD
        )
    }

    override fun getVerificationStatus(): VerificationStatus {
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun releaseResources() {
        super.releaseResources()
        prebidExoplayerBlocker?.releaseResources()
        // The blocker is not recreated, so later releases skip it through the safe call.
        prebidExoplayerBlocker = null
        onAdDisplayedWasCalled.set(false)
    }

    override fun onAdDisplayed(playerObject: Any?) {

        // event should be triggered only once
        if (onAdDisplayedWasCalled.get()) return
        onAdDisplayedWasCalled.set(true)

        // This dispatch replaces the base onAdDisplayed behavior entirely, because super is not
        // called.
        getEventDispatcher().dispatch(AdEventType.ON_AD_PLAYER_DATA_READY, playerObject)
    }
}
