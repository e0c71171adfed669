/*
 * Resolves the ad object for a Bigo interstitial and supplies its handler. Under MAX, AdMob or GAM
 * mediation, the raw ad object from the params is passed to AdObjectFactory together with the Bigo
 * interstitial config; under any other mediator that raw object is returned unchanged.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import sg.bigo.ads.api.InterstitialAd

class BigoAdObjectResolver(private val networkParams: AdNetworkParams) : AbstractAdHolder() {
    override fun getAdNetworkParams(): AdNetworkParams {
        return networkParams
    }

    override fun getAdObject(): Any? {
        return when (networkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.MAX, AdSdk.ADMOB, AdSdk.GAM-> {
                createBigoInterstitial()
            }

            else -> {
                networkParams.adObject
            }
        }
    }

    override fun createAdNetworkHandler() = BigoInterstitialHandler(networkParams)

    override fun createNativeAdNetworkDetails() = null

    private fun createBigoInterstitial(): Any? {
        // Returns null when the Bigo InterstitialAd class cannot be found, so the factory is never
        // called with a type the app lacks.
        return if (ClassAvailability.isClassAvailable("sg.bigo.ads.api.InterstitialAd")) {
            val config =
                AdConfigManager.getInstance().getConfig(AdSdk.BIGO_ADS, AdFormat.INTERSTITIAL)
            (config as BigoInterstitialConfig).let {
                AdObjectFactory.create(
                    AdObjectType.BIGO_INTERSTITIAL_OBJECT,
                    InterstitialAd::class.java,
                    networkParams.adObject,
                    it.getInterstitialAdDetails().md,
                )
            }
        } else {
            null
        }
    }
}
