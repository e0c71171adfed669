/*
 * Builds the wrapper for one ad of an ad network, and picks from the ad's format the reader that
 * pulls the ad's data.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

/**
 * The handler of a Yandex ad: its wrapper reads the ad's AdResponse when the ad loads, with the
 * reader of the ad's format (the banner's data field, the interstitial's JSON summary, the rewarded
 * ad's VAST).
 */
open class YandexInterstitialAdNetwork(adNetworkParams: AdNetworkParams) : AdapterBaseClass(
    adNetworkParams,
    AdConfigWrapper(AdNetworkDetails(adNetworkParams.eventHandler, adNetworkParams.coroutineScope, AdSdk.YANDEX, adNetworkParams.mediatorExtraData.adFormat)),
) {
    init {
        initialize(adNetworkParams.adObject, adNetworkParams.mediatorExtraData)
    }

    override fun createAdInstance(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        // Without mediator data nothing is built, and biddingHolder stays as it was.
        val data = mediatorExtraData ?: return
        val config = AdConfigManager.getInstance().getConfig(AdSdk.YANDEX, data.adFormat)
        // BANNER and REWARDED get their own readers, and every other format, interstitial
        // included, gets the JSON reader; a config of another class reaches the reader as null
        // through as?.
        val extractor: AdDataExtractor<Any> = when (data.adFormat) {
            AdFormat.BANNER -> YandexBannerAdapter(config as? YandexBannerConfig)
            AdFormat.REWARDED -> RewardedVastLoader(config as? NetworkConfig)
            else -> InterstitialJsonData(config as? MediationConfig)
        }
        biddingHolder = NetworkAdWrapper(AdSdk.YANDEX, adObject, data, extractor)
    }
}

/** The handler of a Yandex banner. */
class YandexBannerAdapter2(adNetworkParams: AdNetworkParams) : YandexInterstitialAdNetwork(adNetworkParams)
