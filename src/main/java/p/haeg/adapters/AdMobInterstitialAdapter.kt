/*
 * Returns the ad object for an AdMob interstitial to the holder base class. When the mediator is
 * MAX and the InterstitialAd class is present, the raw object from the params goes to a factory
 * with config metadata. In every other case the raw object is returned unchanged.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.google.android.gms.ads.interstitial.InterstitialAd

class AdMobInterstitialAdapter(private val adNetworkParams: AdNetworkParams) :
    AbstractAdHolder() {

    override fun getAdObject(): Any? {
        return if (getAdNetworkParams().mediatorExtraData.mediatorSdk == AdSdk.MAX) {
            loadInterstitialObject()
        } else {
            getAdNetworkParams().adObject
        }
    }

    override fun getAdNetworkParams(): AdNetworkParams = adNetworkParams

    override fun createAdNetworkHandler(): AdObjectFactory3 {
        return AdObjectFactory3(getAdNetworkParams())
    }

    /**
     * This format has no native details, so null is always returned.
     */
    override fun createNativeAdNetworkDetails(): Nothing? {
        return null
    }

    private fun loadInterstitialObject(): Any? {
        return if (ClassAvailability.isClassAvailable("com.google.android.gms.ads.interstitial.InterstitialAd")) {
            // The cast throws ClassCastException if the config stored for ADMOB and INTERSTITIAL
            // is of another type.
            val config = AdConfigManager.getInstance()
                .getConfig(AdSdk.ADMOB, AdFormat.INTERSTITIAL) as AdMobInterstitialConfig
            AdObjectFactory.create(
                AdObjectType.ADMOB_INTERSTITIAL_OBJECT,
                InterstitialAd::class.java,
                getAdNetworkParams().adObject,
                config.getDetails().md,
            )

        } else getAdNetworkParams().adObject
    }

}
