/*
 * Holds a myTarget interstitial ad and hands creation of its network handler to
 * MyTargetAdapterFactory. When the mediator is AdMob, MAX or GAM, the mediator's ad object is
 * searched for a myTarget BaseAd using the configured lookup data. Any other mediator gets the raw
 * ad object back unchanged.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.my.target.common.BaseAd

class MyTargetInterstitialAdapter(private val adNetworkParams: AdNetworkParams) :
    AbstractAdHolder() {
    override fun getAdNetworkParams() = adNetworkParams
    override fun createAdNetworkHandler(): AdNetworkHandler {
        return MyTargetAdapterFactory().createAdapter(adNetworkParams)
    }

    override fun getAdObject(): Any? {
            return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
                AdSdk.ADMOB -> loadMyTargetInterstitial()
                AdSdk.MAX -> loadMyTargetInterstitial()
                AdSdk.GAM -> loadMyTargetInterstitial()
                else -> adNetworkParams.adObject
            }
        }

    override fun createNativeAdNetworkDetails(): Nothing? = null


    private fun loadMyTargetInterstitial(): Any? {
        return if (ClassAvailability.isClassAvailable("com.my.target.common.BaseAd")) {
            // This is a plain cast, so a null or differently typed config throws here instead of
            // yielding null.
            val config = AdConfigManager.getInstance()
                .getConfig(AdSdk.MYTARGET, AdFormat.INTERSTITIAL) as MyTargetAdNetworkConfig
            AdObjectFactory.create(
                AdObjectType.MYTARGET_INTERSTITIAL_OBJECT,
                BaseAd::class.java,
                adNetworkParams.adObject,
                config.getAdObjectConfig().md
            )
        } else {
            // Returns null when the myTarget SDK is not on the classpath, so no search is
            // attempted.
            null
        }
    }
}
