/*
 * Supplies the ad object and handler for Bigo rewarded ads. Under AdMob, GAM or MAX mediation, the
 * ad object is rebuilt as a RewardVideoAd by getRewardedAd. Other mediators get the raw object
 * unchanged. Handling goes to a BigoAdHandler built from the same params.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import sg.bigo.ads.api.RewardVideoAd

internal class BigoRewardedAdapter(private val adNetworkParams: AdNetworkParams) :
    AbstractAdHolder() {
    override fun getAdNetworkParams() = adNetworkParams

    override fun getAdObject(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.ADMOB, AdSdk.GAM, AdSdk.MAX -> getRewardedAd()
            else -> adNetworkParams.adObject
        }
    }

    override fun createAdNetworkHandler(): BigoAdHandler {
        return BigoAdHandler(adNetworkParams)
    }

    override fun createNativeAdNetworkDetails(): Nothing? {
        return null
    }

    private fun getRewardedAd(): Any? {
        // Without the Bigo class on the classpath, a warning is logged and null is returned
        // instead of attempting the build.
        if (!ClassAvailability.isClassAvailable("sg.bigo.ads.api.RewardVideoAd")) {
            Logger.warn("Bigo class [sg.bigo.ads.api.RewardVideoAd] does not exists, please check!")
            return null
        }
        // This is a hard cast, so a config of another type throws ClassCastException. The config's
        // md value steers how the RewardVideoAd is built from the mediated object.
        val config = AdConfigManager.getInstance()
            .getConfig(AdSdk.BIGO_ADS, AdFormat.REWARDED) as BigoRewardedConfig
        return AdObjectFactory.create<RewardVideoAd>(
            AdObjectType.BIGO_REWARDED_OBJECT, RewardVideoAd::class.java,
            adNetworkParams.adObject, config.genericConfig.md
        )
    }
}
