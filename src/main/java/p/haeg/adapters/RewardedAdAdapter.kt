/*
 * Holds a Google rewarded ad and wraps the network parameters in an AdNetworkWrapper. The ad
 * object is chosen by mediator: AdMob, GAM and unknown mediators pass the raw object through. MAX
 * extracts a RewardedAd using the AdMob rewarded config's lookup data. Meson extracts it with a
 * fixed argument in place of a config value.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.google.android.gms.ads.rewarded.RewardedAd

class RewardedAdAdapter(private val adNetworkParams: AdNetworkParams) :
    AbstractAdHolder() {
    override fun getAdNetworkParams() = adNetworkParams

    override fun createAdNetworkHandler(): AdNetworkWrapper = AdNetworkWrapper(adNetworkParams)

    override fun getAdObject(): Any? {
            return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
                AdSdk.ADMOB -> adNetworkParams.adObject
                AdSdk.MAX -> loadAdMobRewarded()
                AdSdk.GAM -> adNetworkParams.adObject
                AdSdk.MESON -> loadMesonRewarded()
                else -> adNetworkParams.adObject
            }
        }

    /**
     * Load Admob rewarded object if available
     */
    private fun loadAdMobRewarded(): Any? {
        // Returns null without reading the config when the Google RewardedAd class is absent.
        return if (ClassAvailability.isClassAvailable("com.google.android.gms.ads.rewarded.RewardedAd")) {
            // A plain cast, so a null or non-AdMob config throws instead of returning null.
            val config = AdConfigManager.getInstance()
                .getConfig(AdSdk.ADMOB, AdFormat.REWARDED) as AdMobRewardedConfig
            AdObjectFactory.create(
                AdObjectType.ADMOB_REWARDED_OBJECT,
                RewardedAd::class.java,
                adNetworkParams.adObject,
                config.rewardedDetails().md
            )
        } else {
            null
        }
    }

    /**
     * Load Meson rewarded if available
     */
    private fun loadMesonRewarded(): Any? {
        // The Meson path checks for the same Google RewardedAd class as the MAX path, since both
        // search for that type.
        return if (ClassAvailability.isClassAvailable("com.google.android.gms.ads.rewarded.RewardedAd")) {
            // This overload takes no AdObjectType and passes the literal 3 where the other calls
            // pass config lookup data.
            AdObjectFactory.create(
                RewardedAd::class.java,
                adNetworkParams.adObject,
                3
            )
        } else {
            null
        }
    }

    override fun createNativeAdNetworkDetails(): Nothing? = null
}
