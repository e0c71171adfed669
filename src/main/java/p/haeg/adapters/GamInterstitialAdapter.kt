/*
 * Supplies the ad object for a GAM interstitial, wrapping it according to the mediator. MAX gets
 * an InterstitialAd wrapper built with the GAM interstitial config, MESON gets an
 * AdManagerInterstitialAd wrapper, and any other mediator gets the raw object. The two wrap paths
 * behave differently when their class check fails: the MAX path falls back to the raw object,
 * while the MESON path returns null.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAd

internal class GamInterstitialAdapter(private val adNetworkParams: AdNetworkParams) : AbstractAdHolder() {
    override fun getAdNetworkParams(): AdNetworkParams = adNetworkParams
    override fun createAdNetworkHandler(): GamInterstitialProcessor = GamInterstitialProcessor(getAdNetworkParams())
    override fun createNativeAdNetworkDetails(): Nothing? = null

    override fun getAdObject(): Any? {
        return when (getAdNetworkParams().mediatorExtraData.mediatorSdk) {
            AdSdk.MAX -> wrapGamInterstitial()
            AdSdk.MESON -> wrapAdManagerInterstitial()
            else -> getAdNetworkParams().adObject
        }
    }

    private fun wrapGamInterstitial(): Any? {
        if (!ClassAvailability.isClassAvailable("com.google.android.gms.ads.interstitial.InterstitialAd")) {
            // A failed check here returns the unwrapped object instead of null, so MAX callers
            // still receive the ad.
            return getAdNetworkParams().adObject
        }
        val config = AdConfigManager.getInstance().getConfig(AdSdk.GAM, AdFormat.INTERSTITIAL) as GamInterstitialConfig

        return AdObjectFactory.create(
            AdObjectType.GAM_INTERSTITIAL_OBJECT,
            InterstitialAd::class.java,
            getAdNetworkParams().adObject,
            config.getAdObjectConfig().md
        )
    }

    private fun wrapAdManagerInterstitial(): Any? {
        if (!ClassAvailability.isClassAvailable("com.google.android.gms.ads.admanager.AdManagerInterstitialAd")) {
            return null
        }

        // This overload takes no AdObjectType and no config data, only the class, the raw object
        // and a literal 3.
        return AdObjectFactory.create(AdManagerInterstitialAd::class.java, getAdNetworkParams().adObject, 3)
    }
}
