package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.applovin.adview.AppLovinAdView

internal class AppLovinBannerAdapter(private val adNetworkParams: AdNetworkParams) : AbstractAdHolder() {

    override fun getAdNetworkParams(): AdNetworkParams = adNetworkParams

    override fun createAdNetworkHandler(): AppLovinBannerProcessor = AppLovinBannerProcessor(getAdNetworkParams())

    override fun createNativeAdNetworkDetails(): Nothing? = null

    override fun getAdObject(): Any? {
        return when (getAdNetworkParams().getMediationParams().getMediationSdk()) {
            // Only MAX mediation wraps the ad; other mediators return it unchanged.
            AdSdk.MAX -> wrapAppLovinBanner()
            else -> getAdNetworkParams().getAd()
        }
    }

    private fun wrapAppLovinBanner(): Any? {
        // Checking the class by name first keeps AppLovinAdView unreferenced when the AppLovin SDK
        // is absent; null is returned then.
        return if (ClassAvailability.isClassAvailable("com.applovin.adview.AppLovinAdView")) {
            val config = AdConfigManager.getInstance().getAdNetworkConfig(AdSdk.APPLOVIN, AdFormat.BANNER) as ApplovinBannerConfig

            AdObjectFactory.extractAdObject(
                AdObjectType.APPLOVIN_BANNER_OBJECT,
                AppLovinAdView::class.java,
                getAdNetworkParams().getAd(),
                config.getAdObjectConfig().md
            )
        } else null
    }
}
