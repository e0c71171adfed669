/*
 * Supplies the ad object for an AppLovin banner. When the mediator is MAX, it wraps the stored
 * object as an AppLovinAdView using the AppLovin banner config; for any other mediator it returns
 * the object unchanged. The processor and the object read the same constructor params, and no
 * native details are produced.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.applovin.adview.AppLovinAdView

internal class AppLovinBannerAdapter(private val adNetworkParams: AdNetworkParams) : AbstractAdHolder() {

    override fun getAdNetworkParams(): AdNetworkParams = adNetworkParams

    override fun createAdNetworkHandler(): AppLovinBannerProcessor = AppLovinBannerProcessor(getAdNetworkParams())

    override fun createNativeAdNetworkDetails(): Nothing? = null

    override fun getAdObject(): Any? {
        return when (getAdNetworkParams().mediatorExtraData.mediatorSdk) {
            AdSdk.MAX -> wrapAppLovinBanner()
            else -> getAdNetworkParams().adObject
        }
    }

    private fun wrapAppLovinBanner(): Any? {
        // If the AppLovinAdView class check fails, the result is null rather than the unwrapped
        // object.
        return if (ClassAvailability.isClassAvailable("com.applovin.adview.AppLovinAdView")) {
            val config = AdConfigManager.getInstance().getConfig(AdSdk.APPLOVIN, AdFormat.BANNER) as ApplovinBannerConfig

            AdObjectFactory.create(
                AdObjectType.APPLOVIN_BANNER_OBJECT,
                AppLovinAdView::class.java,
                getAdNetworkParams().adObject,
                config.getAdObjectConfig().md
            )
        } else null
    }
}
