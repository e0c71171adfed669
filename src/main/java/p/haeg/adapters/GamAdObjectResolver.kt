/*
 * Resolves the ad object for a GAM rewarded ad. Under MAX it wraps the raw params object using the
 * GAM rewarded config, and under MESON it wraps it through a different factory overload that takes
 * a fixed numeric argument instead of config data. Under other mediators it returns the raw
 * object, and both wrapping paths return null when the RewardedAd class is absent.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.google.android.gms.ads.rewarded.RewardedAd

class GamAdObjectResolver(private val networkParams: AdNetworkParams) : AbstractAdHolder() {
    override fun getAdNetworkParams(): AdNetworkParams {
        return networkParams
    }

    override fun getAdObject(): Any? {
        return when (networkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.MAX -> {
                createGamRewarded()
            }

            AdSdk.MESON -> {
                createMesonRewarded()
            }

            else -> {
                networkParams.adObject
            }
        }
    }

    /**
     * Handler creation does not depend on the mediator; GamAdapter receives the same params in
     * every case.
     */
    override fun createAdNetworkHandler() = GamAdapter(networkParams)

    override fun createNativeAdNetworkDetails() = null

    private fun createGamRewarded(): Any? {
        return if (ClassAvailability.isClassAvailable("com.google.android.gms.ads.rewarded.RewardedAd")) {
            val config =
                AdConfigManager.getInstance().getConfig(AdSdk.GAM, AdFormat.REWARDED)
            (config as AdMobRewardedConfig).let {
                AdObjectFactory.create(
                    AdObjectType.GAM_REWARDED_OBJECT,
                    RewardedAd::class.java,
                    networkParams.adObject,
                    it.rewardedDetails().md,
                )
            }
        } else {
            null
        }
    }

    private fun createMesonRewarded(): Any? {
        // Checks the same class as the MAX path but reads no config.
        return if (ClassAvailability.isClassAvailable("com.google.android.gms.ads.rewarded.RewardedAd")) {
            AdObjectFactory.create(
                RewardedAd::class.java,
                networkParams.adObject,
                3,
            )
        } else {
            null
        }
    }
}
