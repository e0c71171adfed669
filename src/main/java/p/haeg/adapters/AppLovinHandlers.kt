/*
 * Builds the handlers for AppLovin interstitial and rewarded ads, along with the small helpers
 * that the rewarded path uses. The rewarded builder first sets a metadata reader on the params,
 * then hands those same params to its adapter. PlayerTracker only writes a log line.
 */
package p.haeg.adapters

import com.appharbr.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.appharbr.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

/** Builds the handler of an AppLovin interstitial. */
class ApplovinInterstitialAdNetworkHandler {
    /**
     * An interstitial gets the plain handler, and its params get no metadata reader.
     */
    fun createAdNetworkHandler(adNetworkParams: AdNetworkParams): AdNetworkHandler = PlainAdNetworkHandler(adNetworkParams)
}

/** Builds the handler of an AppLovin rewarded ad, with the reader of the ad's metadata. */
class AppLovinRewardedHandler {
    fun createAdNetworkHandler(adNetworkParams: AdNetworkParams): AdNetworkHandler {
        // The cast fails with an exception when the manager's config for this pair is null or of
        // another class.
        val config = AdConfigManager.getInstance().getConfig(AdSdk.APPLOVIN, AdFormat.REWARDED) as AppLovinRewardedConfig
        // This is set before the adapter is built, so the adapter receives params that already
        // carry the reader.
        adNetworkParams.metaDataExtractor = AppLovinMetaDataExtractor(config.getMetaDataDetails())
        return AppLovinRewardedAdapter(adNetworkParams)
    }
}

/** Reads an AppLovin ad's metadata, a JSON object or its text, from the field the config names. */
class AppLovinMetaDataExtractor(details: RefStringConfigAdNetworksDetails) :
    JsonFieldExtractor(AdObjectType.UNCACHEABLE, details)

/** The AppLovin rewarded handler's wrapper of the ad. */
class AppLovinRewardedAdWrapper(
    adObject: Any?,
    mediatorExtraData: MediatorExtraData,
    @Suppress("UNUSED_PARAMETER") unused: Any?,
    extractor: AppLovinMetaDataExtractor,
) : NetworkAdWrapper(AdSdk.APPLOVIN, adObject, mediatorExtraData, extractor, AdFormat.REWARDED)

/** Notes the player of an ad of [adSdk] (the mediator) as tracked, with the tracking config's depth. */
class PlayerTracker(private val adSdk: AdSdk) {
    fun track(trackingConfig: RefGenericConfigAdNetworksDetails, mediatorExtraData: MediatorExtraData) {
        // Nothing results but this log line; the depth is only reported.
        Logger.log("player of ${mediatorExtraData.adUnitId} under $adSdk tracked to depth ${trackingConfig.md}")
    }
}
