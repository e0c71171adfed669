/*
 * Supplies the ad object for a Mintegral interstitial according to the mediation SDK that served
 * it. getAdObject picks a creator for each mediator; each creator checks by class name that its
 * Mintegral or adapter class is present, then passes the mediator's ad object, a target class and
 * a number to AdObjectFactory.create, or returns null when the class is missing.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.google.ads.mediation.mintegral.mediation.MintegralInterstitialAd
import com.mbrg.adapter.custom.interstitialvideoanativedapter.MBridgeCustomAdapterInterstitialVideoNative
import com.mbridge.msdk.interstitialvideo.out.MBBidInterstitialVideoHandler
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler

class MintegralInterstitialAdapter(
    private val adNetworkParams: AdNetworkParams,
) : AbstractAdHolder() {
    override fun getAdNetworkParams() = adNetworkParams

    override fun createAdNetworkHandler(): MintegralRewardInterstitial {
        return MintegralRewardInterstitial(adNetworkParams)
    }

    override fun getAdObject(): Any? {
        // MAX, MESON, ADMOB and GAM get dedicated creators; any other mediator gets the stored
        // adObject back unchanged.
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.MAX -> createMintegralMaxAd()
            AdSdk.MESON -> createMintegralBidAd()
            AdSdk.ADMOB, AdSdk.GAM -> createMintegralAdmobAd()
            else -> adNetworkParams.adObject
        }
    }

    override fun createNativeAdNetworkDetails(): Nothing? = null

    // Adapter classes are checked by name so that a missing one is never loaded
    fun createMintegralAdmobAd(): Any? {
        return when {
            // The custom adapter class is checked first, so the Google mediation class is used
            // only when the custom one is missing.
            ClassAvailability.isClassAvailable("com.mbrg.adapter.custom.interstitialvideoanativedapter.MBridgeCustomAdapterInterstitialVideoNative") -> {
                AdObjectFactory.create(AdObjectType.MINTEGRAL_ADMOB_INTERSTITIAL_OBJECT, MBridgeCustomAdapterInterstitialVideoNative::class.java, adNetworkParams.adObject, 6)
            }
            ClassAvailability.isClassAvailable("com.google.ads.mediation.mintegral.mediation.MintegralInterstitialAd") -> {
                AdObjectFactory.create(AdObjectType.MINTEGRAL_ADMOB_INTERSTITIAL_OBJECT, MintegralInterstitialAd::class.java, adNetworkParams.adObject, 9)
            }
            else -> null
        }
    }

    fun createMintegralMaxAd(): Any? {
        return if (ClassAvailability.isClassAvailable("com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler")) {
            // The number here comes from the Mintegral interstitial config rather than a constant;
            // the cast throws if that config is of another type.
            AdObjectFactory.create(AdObjectType.MINTEGRAL_INTERSTITIAL_VIDEO_HANDLER, MBInterstitialVideoHandler::class.java, adNetworkParams.adObject, (AdConfigManager.getInstance().getConfig(AdSdk.MINTEGRAL, AdFormat.INTERSTITIAL) as MintegralInterstitialConfig).adObjectDetails().md)
        } else {
            null
        }
    }

    fun createMintegralBidAd(): Any? {
        return if (ClassAvailability.isClassAvailable("com.mbridge.msdk.interstitialvideo.out.MBBidInterstitialVideoHandler")) {
            // No AdObjectType is passed here; the target type comes from the type parameter
            // instead.
            AdObjectFactory.create<MBBidInterstitialVideoHandler>(MBBidInterstitialVideoHandler::class.java, adNetworkParams.adObject, 3)
        } else {
            null
        }
    }
}
