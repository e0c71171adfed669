/*
 * Under MAX, AdMob or GAM, wraps the stored ad object as a MyTargetView through the object
 * factory, guided by the MyTarget banner config. Other mediators get the raw object back. The
 * handler is a MyTargetBannerAdNetwork built from the same params.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.my.target.ads.MyTargetView

internal class MyTargetAdNetwork(private val adNetworkParams: AdNetworkParams) : AbstractAdHolder() {

    override fun getAdObject(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.MAX, AdSdk.ADMOB, AdSdk.GAM -> getMyTargetBannerObject()
            else -> adNetworkParams.adObject
        }
    }

    override fun getAdNetworkParams(): AdNetworkParams {
        return adNetworkParams
    }

    override fun createAdNetworkHandler(): MyTargetBannerAdNetwork {
        return MyTargetBannerAdNetwork(getAdNetworkParams())
    }

    private fun getMyTargetBannerObject(): Any? {
        // When the class check fails, it returns null without reading any config.
        if (ClassAvailability.isAvailable("com.my.target.ads.MyTargetView")) {
            // The cast is not a safe cast, so a stored config of another type throws rather than
            // yielding null.
            val bannerConfig = AdConfigManager.getInstance().getConfig(
                AdSdk.MYTARGET,
                AdFormat.BANNER,
            ) as MyTargetBannerConfig

            return AdObjectFactory.create<MyTargetView>(
                AdObjectType.MYTARGET_BANNER_OBJECT,
                MyTargetView::class.java,
                adNetworkParams.adObject,
                bannerConfig.getAdObjectConfig().md
            )
        } else {
            return null
        }
    }

    override fun createNativeAdNetworkDetails(): Nothing? {
        return null
    }
}
