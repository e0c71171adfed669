/*
 * Supplies the ad object and the ad network handler for a Yandex interstitial. When the mediator
 * is AdMob, GAM or MAX, the object is a Yandex AdResponse, which AdObjectFactory extracts from the
 * mediator's ad using the md value of the Yandex interstitial config. Any other mediator gets the
 * raw adObject back. There are no native details, so that method returns null.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.monetization.ads.base.AdResponse

class YandexInterstitialAdapter(private val adNetworkParams: AdNetworkParams) :
    AbstractAdHolder() {
    override fun getAdNetworkParams() = adNetworkParams

    override fun getAdObject(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.ADMOB, AdSdk.GAM, AdSdk.MAX -> {
                createYandexInterstitialConfig()
            }
            else -> adNetworkParams.adObject
        }
    }

    override fun createAdNetworkHandler(): YandexInterstitialAdNetwork {
        return YandexInterstitialAdNetwork(adNetworkParams)
    }

    override fun createNativeAdNetworkDetails(): Nothing? {
        return null
    }

    private fun createYandexInterstitialConfig(): Any? {
        // The Yandex AdResponse can only be resolved when its class is on the classpath
        if (!ClassAvailability.isClassAvailable("com.monetization.ads.base.AdResponse")) {
            // Returning null here makes getAdObject return null for AdMob, GAM and MAX.
            return null
        }

        // The cast requires the config lookup to return a MediationConfig; any other result
        // throws.
        val config = AdConfigManager.getInstance().getConfig(
            AdSdk.YANDEX,
            AdFormat.INTERSTITIAL
        ) as MediationConfig
        return AdObjectFactory.create(
            AdObjectType.YANDEX_INTERSTITIAL_OBJECT,
            AdResponse::class.java,
            adNetworkParams.adObject,
            config.getInterstitialDetails().md
        )
    }
}
