/*
 * Supplies the ad object and handler for a Chartboost banner, and picks the path by mediating SDK.
 * Under ADMOB it builds a Chartboost Banner, under GAM a FrameLayout, and under any other mediator
 * it returns the given ad object as is. Both built paths pass the incoming ad object and a
 * descriptor from the Chartboost banner config to AdObjectFactory.
 */
package p.haeg.adapters

import android.widget.FrameLayout
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.chartboost.sdk.ads.Banner

internal class ChartboostBannerAdNetwork(private val adNetworkParams: AdNetworkParams)
    : AbstractAdHolder() {
    override fun getAdNetworkParams() = adNetworkParams

    override fun getAdObject() =
        when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.ADMOB -> loadChartboostBanner()
            AdSdk.GAM -> loadGamBanner()
            else -> adNetworkParams.adObject
        }

    override fun createAdNetworkHandler(): ChartboostBannerAdNetworkHandler {
        return ChartboostBannerAdNetworkHandler(adNetworkParams)
    }

    private fun loadChartboostBanner(): Any? {
        // Yields null when the Chartboost Banner class is not on the classpath, so the ADMOB path
        // then has no ad object.
        return if (ClassAvailability.isClassAvailable("com.chartboost.sdk.ads.Banner")) {
            val chartboostBannerDetails = getChartboostConfig().getBannerDetails()
            AdObjectFactory.create(
                Banner::class.java,
                adNetworkParams.adObject,
                chartboostBannerDetails.md
            )
        } else null
    }

    private fun loadGamBanner(): Any? {
        val gamBannerDetails = getChartboostConfig().getGamDetails()
        return AdObjectFactory.create(
            FrameLayout::class.java,
            adNetworkParams.adObject,
            gamBannerDetails.md
        )
    }

    override fun createNativeAdNetworkDetails(): Nothing? = null

    private fun getChartboostConfig() =
        AdConfigManager.getInstance().getConfig(AdSdk.CHARTBOOST, AdFormat.BANNER) as ChartboostBannerConfig
}
