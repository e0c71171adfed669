/*
 * Supplies the Mintegral rewarded ad object for whichever mediation SDK wraps it, plus the handler
 * that manages it. getAdObject branches on the mediator: AdMob and GAM share one lookup, MAX and
 * MESON each have their own, and any other SDK gets the raw adNetworkParams.adObject. Each lookup
 * first checks by name that the Mintegral class is on the classpath and returns null when it is
 * not. The handler is a new MintegralRewardedAdapter over the same params on every call, and no
 * native details are offered.
 */
package p.haeg.adapters

import android.app.Activity
import android.app.Application
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.google.ads.mediation.mintegral.mediation.MintegralRewardedAd
import com.mbrg.adapter.custom.rewardbetaadapter.AdmobNewRewardVideoAdapter
import com.mbridge.msdk.out.MBBidRewardVideoHandler

class RewardedAdAdapter2(
    private val adNetworkParams: AdNetworkParams,
) : AbstractAdHolder() {

    // Picks the Mintegral rewarded object lookup that matches the mediation SDK in use.
    override fun getAdObject(): Any? = when (adNetworkParams.mediatorExtraData.mediatorSdk) {
        AdSdk.ADMOB, AdSdk.GAM -> getAdmobRewardedObject()
        AdSdk.MAX -> getMaxRewardedObject()
        AdSdk.MESON -> getMesonRewardedObject()
        else -> adNetworkParams.adObject
    }

    override fun getAdNetworkParams(): AdNetworkParams =
        adNetworkParams

    override fun createAdNetworkHandler(): AdNetworkHandler =
        MintegralRewardedAdapter(adNetworkParams)

    /**
     * Typed as Nothing?, so null is the only value this can return.
     */
    override fun createNativeAdNetworkDetails(): Nothing? = null

    private fun getAdmobRewardedObject(): Any? {
        return when {
            // AdmobNewRewardVideoAdapter is checked first, and MintegralRewardedAd is tried only
            // when it is absent. Both lookups use the same object type and extra arguments and
            // differ only in the class searched.
            ClassAvailability.isAvailable("com.mbrg.adapter.custom.rewardbetaadapter.AdmobNewRewardVideoAdapter") ->
                AdObjectFactory.create(
                    AdObjectType.MINTEGRAL_ADMOB_REWARDED_OBJECT,
                    AdmobNewRewardVideoAdapter::class.java,
                    adNetworkParams.adObject,
                    arrayOf<Class<*>>(Activity::class.java, Application::class.java),
                    9
                )

            ClassAvailability.isAvailable("com.google.ads.mediation.mintegral.mediation.MintegralRewardedAd") ->
                AdObjectFactory.create(
                    AdObjectType.MINTEGRAL_ADMOB_REWARDED_OBJECT,
                    MintegralRewardedAd::class.java,
                    adNetworkParams.adObject,
                    arrayOf<Class<*>>(Activity::class.java, Application::class.java),
                    9
                )

            else -> null
        }
    }

    private fun getMaxRewardedObject(): Any? {
        return if (ClassAvailability.isAvailable("com.mbridge.msdk.out.MBBidRewardVideoHandler")) {
            // This is the only lookup that reads member details from the Mintegral REWARDED
            // config. The hard cast throws if that config is not a MintegralRewardedConfig.
            val config = AdConfigManager.getInstance().getConfig(AdSdk.MINTEGRAL, AdFormat.REWARDED)
                    as MintegralRewardedConfig
            AdObjectFactory.create(
                AdObjectType.MINTEGRAL_MAX_REWARDED_OBJECT,
                MBBidRewardVideoHandler::class.java,
                adNetworkParams.adObject,
                config.adNetworksDetails.md
            )
        } else null
    }

    private fun getMesonRewardedObject(): Any? {
        return if (ClassAvailability.isAvailable("com.mbridge.msdk.out.MBBidRewardVideoHandler")) {
            // This overload takes no AdObjectType, unlike the AdMob and MAX lookups.
            AdObjectFactory.create(
                MBBidRewardVideoHandler::class.java,
                adNetworkParams.adObject,
                3
            )
        } else null
    }

}
