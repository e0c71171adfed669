/*
 * Supplies the Yandex banner ad object, params and YandexBannerAdapter2 handler to the
 * AbstractAdHolder flow. Under AdMob, GAM or MAX mediation it asks AdObjectFactory for an
 * AdResponse found inside the mediated object via the Yandex banner config. For any other mediator
 * it returns the raw ad object.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.monetization.ads.base.AdResponse

internal class YandexBannerNetwork(private val adNetworkParams: AdNetworkParams) : AbstractAdHolder() {

    override fun getAdObject(): Any? {
        // Under these mediators the Yandex ad response has to be looked up inside the mediated object
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.ADMOB, AdSdk.GAM, AdSdk.MAX -> createBannerObject()
            else -> adNetworkParams.adObject
        }
    }

    override fun getAdNetworkParams(): AdNetworkParams = adNetworkParams

    override fun createAdNetworkHandler(): YandexBannerAdapter2 {
        return YandexBannerAdapter2(adNetworkParams)
    }

    override fun createNativeAdNetworkDetails() = null

    private fun createBannerObject(): Any? {
        // Returns null when the Yandex SDK's AdResponse class is missing, so the config lookup and
        // class literal below are never reached.
        if (!ClassAvailability.isAvailable("com.monetization.ads.base.AdResponse")) return null
        val config =
            AdConfigManager.getInstance().getConfig(AdSdk.YANDEX, AdFormat.BANNER) as YandexBannerConfig
        return AdObjectFactory.create(
            AdObjectType.YANDEX_BANNER_OBJECT,
            AdResponse::class.java,
            adNetworkParams.adObject,
            config.bannerDetails().md
        )
    }
}
