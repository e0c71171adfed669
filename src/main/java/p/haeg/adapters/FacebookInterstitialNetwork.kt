/*
 * Supplies a Facebook interstitial's ad object, params and handler to the shared AbstractAdHolder
 * flow. Under MAX mediation getAdObject asks AdObjectFactory for an InterstitialAd found inside
 * the mediated object via the MAX ad view config. For any other mediator it returns the raw ad
 * object, and each handler request builds a new FacebookInterstitialAdapter.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.facebook.ads.InterstitialAd

internal class FacebookInterstitialNetwork(private val adNetworkParams: AdNetworkParams) :
    AbstractAdHolder() {
    override fun getAdObject(): Any? {
        // Under MAX mediation the Facebook interstitial has to be looked up inside the mediated object
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.MAX -> createInterstitialObject()
            else -> adNetworkParams.adObject
        }
    }

    override fun getAdNetworkParams(): AdNetworkParams = adNetworkParams

    override fun createAdNetworkHandler(): FacebookInterstitialAdapter {
        return FacebookInterstitialAdapter(adNetworkParams)
    }

    override fun createNativeAdNetworkDetails() = null

    private fun createInterstitialObject(): Any? {
        // Returns null when the Facebook SDK is absent, so the config lookup and the
        // InterstitialAd class literal below are never reached.
        if (!ClassAvailability.isClassAvailable("com.facebook.ads.InterstitialAd")) return null
        val config =
            AdConfigManager.getInstance().getConfig(AdSdk.FACEBOOK, AdFormat.INTERSTITIAL) as InterstitialConfig
        return AdObjectFactory.create(
            AdObjectType.FACEBOOK_INTERSTITIAL_OBJECT,
            InterstitialAd::class.java,
            adNetworkParams.adObject,
            config.getMaxAdViewConfig().md
        )
    }
}
