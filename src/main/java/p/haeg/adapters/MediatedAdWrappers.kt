package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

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
    val adListener: com.appharbr.sdk.engine.listeners.AHListener?,
) : MediatedAdWrapper(adObject, mediatorExtraData.adFormat, mediatorExtraData, AdFieldExtractor(AdObjectType.UNCACHEABLE, null)) {
    override fun getAdSdk() = AdSdk.CHARTBOOST
}
