/*
 * Supplies the ad object and handler for a Pangle interstitial. Under ADMOB, GAM or MAX it builds
 * a PAGInterstitialAd from the incoming ad object and the interstitial descriptor in the Pangle
 * config. Under any other mediator it returns the incoming ad object unchanged.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.bytedance2.sdk.openadsdk.api.interstitial.PAGInterstitialAd

internal class PangleInterstitialAdNetwork(private val adNetworkParams: AdNetworkParams)
    : AbstractAdHolder() {
    override fun getAdNetworkParams() = adNetworkParams

    override fun getAdObject() =
        when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.ADMOB, AdSdk.GAM, AdSdk.MAX -> loadPangleInterstitial()
            else -> adNetworkParams.adObject
        }

    override fun createAdNetworkHandler(): PangleInterstitialAdNetworkHandler {
        return PangleInterstitialAdNetworkHandler(adNetworkParams)
    }

    private fun loadPangleInterstitial(): Any? {
        // Checks for the class imported above
        return if (ClassAvailability.isClassAvailable("com.bytedance2.sdk.openadsdk.api.interstitial.PAGInterstitialAd")) {
            // The cast throws if the config stored for Pangle interstitials is of another type,
            // and the lookup runs only once the class check passes.
            val pConfig = AdConfigManager.getInstance().getConfig(AdSdk.PANGLE, AdFormat.INTERSTITIAL) as PangleInterstitialConfig
            AdObjectFactory.create(
                PAGInterstitialAd::class.java,
                adNetworkParams.adObject,
                pConfig.getInterstitialDetails().md
            )
        } else null
    }

    override fun createNativeAdNetworkDetails(): Nothing? = null

}
