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
