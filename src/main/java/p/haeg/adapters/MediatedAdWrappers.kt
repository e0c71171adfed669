/*
 * Wraps a handler's loaded ad together with the mediator's data, the SDK the ad reports, an
 * extractor that reads its data, and its format. Most wrappers derive from NetworkAdWrapper, which
 * fixes the SDK through a constructor argument. When no extractor is given, NetworkAdWrapper uses
 * an AdFieldExtractor with no details, and when no format is given it uses the mediator's.
 * JsonAdLoader differs: it reports the mediator as its SDK and reads JSON through a
 * JsonFieldExtractor. The two data extractors only choose which config details AdFieldExtractor
 * reads. Parameters marked unused are accepted but never passed on.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.appharbr.sdk.engine.listeners.AHListener

/** The BidMachine banner handler's wrapper of the ad. */
class BidMachineAdWrapper(
    adObject: Any?,
    adFormat: AdFormat,
    mediatorExtraData: MediatorExtraData,
    extractor: BidMachineDataExtractor,
) : NetworkAdWrapper(AdSdk.BID_MACHINE, adObject, mediatorExtraData, extractor, adFormat)

/** Reads a BidMachine banner's data from the field its config names. */
class BidMachineDataExtractor(config: BidMachineConfig) :
    AdFieldExtractor(AdObjectType.UNCACHEABLE, config.getAdDataDetails())

/** Reads a Bigo banner's data from the field its config names. */
class BigoBannerDataExtractor(
    @Suppress("UNUSED_PARAMETER") adFormat: AdFormat,
    config: BigoBannerConfig,
    type: AdObjectType,
) : AdFieldExtractor(type, config.getBannerData())

/** A Chartboost handler's wrapper of the ad, with the publisher's listener. */
class ChartboostAdWrapper(
    adObject: Any?,
    mediatorExtraData: MediatorExtraData,
    @Suppress("UNUSED_PARAMETER") unused: Any?,
    val adListener: AHListener?,
) : NetworkAdWrapper(AdSdk.CHARTBOOST, adObject, mediatorExtraData)

/** The Facebook interstitial handler's wrapper of the ad. */
class FacebookInterstitialAdData(adObject: Any?, mediatorExtraData: MediatorExtraData) :
    NetworkAdWrapper(AdSdk.FACEBOOK, adObject, mediatorExtraData, adFormat = AdFormat.INTERSTITIAL)

/** The Fyber interstitial handler's wrapper of the ad, with the listener its handler was set up with. */
class FyberInterstitialAdData(
    adObject: Any?,
    mediatorExtraData: MediatorExtraData,
    @Suppress("UNUSED_PARAMETER") listener: FyberInterstitialListener?,
) : NetworkAdWrapper(AdSdk.FYBER, adObject, mediatorExtraData, adFormat = AdFormat.INTERSTITIAL)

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
    // Returns the mediator's SDK from the mediator data held by the base class, so a
    // direct-mediation ad reports its mediator as the network that served it.
    override fun getAdSdk() = mediatorExtraData.mediatorSdk
}

/**
 * A handler's wrapper of an ad of [adSdk], whose data [extractor] reads when the ad loads (none by
 * default); its format is the mediator's unless given.
 */
open class NetworkAdWrapper(
    private val adSdk: AdSdk,
    adObject: Any?,
    mediatorExtraData: MediatorExtraData,
    extractor: AdDataExtractor<Any> = AdFieldExtractor(AdObjectType.UNCACHEABLE, null),
    adFormat: AdFormat = mediatorExtraData.adFormat,
) : MediatedAdWrapper(adObject, adFormat, mediatorExtraData, extractor) {
    /**
     * Returns the SDK fixed at construction, whatever network the mediator data names; for
     * example, a ChartboostAdWrapper always reports AdSdk.CHARTBOOST.
     */
    override fun getAdSdk() = adSdk
}

/** A Mintegral fullscreen handler's wrapper of the ad; it reads no data of its own. */
class MintegralAdWrapper(adObject: Any?, mediatorExtraData: MediatorExtraData, @Suppress("UNUSED_PARAMETER") config: Any?) :
    NetworkAdWrapper(AdSdk.MINTEGRAL, adObject, mediatorExtraData)
