package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.bytedance2.sdk.openadsdk.api.interstitial.PAGInterstitialAd

internal class PangleInterstitialAdNetwork(private val adNetworkParams: AdNetworkParams)
    : AbstractAdHolder() {
    override fun getAdNetworkParams() = adNetworkParams

    override fun getAdObject() =
        when (adNetworkParams.adInfo.getAdSdk()) {
            // AdMob, GAM and MAX mediation all resolve the Pangle interstitial. Other SDKs get the
            // ad view returned as is.
            AdSdk.ADMOB, AdSdk.GAM, AdSdk.MAX -> loadPangleInterstitial()
            else -> adNetworkParams.adView
        }

    override fun createAdNetworkHandler(): PangleInterstitialAdNetworkHandler {
        return PangleInterstitialAdNetworkHandler(adNetworkParams)
    }

    private fun loadPangleInterstitial(): Any? {
        // Checks for the SDK's original class name, not the one imported above
        return if (isClassAvailable("com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd")) {
            // This throws ClassCastException if the registered Pangle interstitial config has
            // another type.
            val pConfig = AdConfigManager.getInstance().getConfig(AdSdk.PANGLE, AdFormat.INTERSTITIAL) as PangleInterstitialConfig
            createAdObject(
                PAGInterstitialAd::class.java,
                adNetworkParams.adView,
                pConfig.getInterstitialDetails().md
            )
        } else null
    }

    override fun createNativeAdNetworkDetails(): Nothing? = null

}
