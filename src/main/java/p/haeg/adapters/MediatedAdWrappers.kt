package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.appharbr.sdk.engine.listeners.AHListener

/** The BidMachine banner handler's wrapper of the ad. */
class BidMachineAdObject(
    adObject: Any?,
    adFormat: AdFormat,
    mediatorExtraData: MediatorExtraData,
    extractor: BidMachineConfigProvider,
) : MediatedAdWrapper(adObject, adFormat, mediatorExtraData, extractor) {
    override fun getAdSdk() = AdSdk.BID_MACHINE
}

/** Reads a BidMachine banner's data from the field its config names. */
class BidMachineConfigProvider(config: BidMachineConfig) :
    AdFieldExtractor(AdObjectType.UNCACHEABLE, config.getAdDataDetails())

/** Reads a Bigo banner's data from the field its config names. */
class BannerAdInfo(
    @Suppress("UNUSED_PARAMETER") adFormat: AdFormat,
    config: BigoBannerConfig,
    type: AdObjectType,
) : AdFieldExtractor(type, config.getBannerData())

/** A Chartboost handler's wrapper of the ad, with the publisher's listener. */
class ChartboostPlayer(
    adObject: Any?,
    mediatorExtraData: MediatorExtraData,
    @Suppress("UNUSED_PARAMETER") unused: Any?,
    val adListener: AHListener?,
) : MediatedAdWrapper(adObject, mediatorExtraData.adFormat, mediatorExtraData, AdFieldExtractor(AdObjectType.UNCACHEABLE, null)) {
    override fun getAdSdk() = AdSdk.CHARTBOOST
}

/** The Facebook interstitial handler's wrapper of the ad. */
class FacebookInterstitialAdData(adObject: Any?, mediatorExtraData: MediatorExtraData) :
    MediatedAdWrapper(adObject, AdFormat.INTERSTITIAL, mediatorExtraData, AdFieldExtractor(AdObjectType.UNCACHEABLE, null)) {
    override fun getAdSdk() = AdSdk.FACEBOOK
}

/** The Fyber interstitial handler's wrapper of the ad, with the listener its handler was set up with. */
class FyberInterstitialAdData(
    adObject: Any?,
    mediatorExtraData: MediatorExtraData,
    @Suppress("UNUSED_PARAMETER") listener: FyberInterstitialListener?,
) : MediatedAdWrapper(adObject, AdFormat.INTERSTITIAL, mediatorExtraData, AdFieldExtractor(AdObjectType.UNCACHEABLE, null)) {
    override fun getAdSdk() = AdSdk.FYBER
}

/**
 * A rewarded interstitial's wrapper that loads the ad's JSON, from the field that [config] names,
 * once the ad has loaded; the mediator is the network (direct mediation).
 */
class JsonAdLoader(
    adObject: Any?,
    mediatorExtraData: MediatorExtraData?,
    config: GamRewardedInterstitialConfig?,
    adFormat: AdFormat,
    type: AdObjectType,
) : MediatedAdWrapper(adObject, adFormat, mediatorExtraData, JsonFieldExtractor(type, config?.getJsonDetails())) {
    override fun getAdSdk() = mediatorExtraData.mediatorSdk
}

/** A handler's wrapper of an ad of [adSdk], whose data [extractor] reads when the ad loads. */
open class NetworkAdWrapper(
    private val adSdk: AdSdk,
    adObject: Any?,
    mediatorExtraData: MediatorExtraData,
    extractor: AdDataExtractor<Any>,
) : MediatedAdWrapper(adObject, mediatorExtraData.adFormat, mediatorExtraData, extractor) {
    override fun getAdSdk() = adSdk
}

/** A Mintegral fullscreen handler's wrapper of the ad; it reads no data of its own. */
class MintegralAdInstance(adObject: Any?, mediatorExtraData: MediatorExtraData, @Suppress("UNUSED_PARAMETER") config: Any?) :
    NetworkAdWrapper(AdSdk.MINTEGRAL, adObject, mediatorExtraData, AdFieldExtractor(AdObjectType.UNCACHEABLE, null))
