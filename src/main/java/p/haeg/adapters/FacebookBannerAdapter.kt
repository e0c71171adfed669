/*
 * Supplies the ad object for a Facebook banner. Under AdMob or GAM mediation, it wraps the stored
 * object as a Facebook AdView using the Facebook banner config; for any other mediator it returns
 * the object unchanged. A FacebookBannerProcessor is built from the same params, and no native
 * details are produced.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.facebook.ads.AdView

internal class FacebookBannerAdapter(private val adNetworkParams: AdNetworkParams) : AbstractAdHolder() {

    override fun getAdNetworkParams(): AdNetworkParams = adNetworkParams

    override fun createAdNetworkHandler(): FacebookBannerProcessor = FacebookBannerProcessor(getAdNetworkParams())

    override fun createNativeAdNetworkDetails(): Nothing? = null

    override fun getAdObject(): Any? {
        return when (getAdNetworkParams().mediatorExtraData.mediatorSdk) {
            AdSdk.ADMOB, AdSdk.GAM -> wrapFacebookBanner()
            else -> getAdNetworkParams().adObject
        }
    }

    private fun wrapFacebookBanner(): Any? {
        // If the AdView class check fails, the result is null rather than the unwrapped object.
        return if (ClassAvailability.isClassAvailable("com.facebook.ads.AdView")) {
            val config = AdConfigManager.getInstance().getConfig(AdSdk.FACEBOOK, AdFormat.BANNER) as FacebookBannerConfig

            AdObjectFactory.create(
                AdObjectType.FACEBOOK_BANNER_ADMOB_VIEW,
                AdView::class.java,
                getAdNetworkParams().adObject,
                config.getAdObjectConfig().md
            )
        } else null
    }
}
