/*
 * Picks the Bigo banner object handed on for inspection according to the mediator. Under MAX it
 * builds a BannerAd straight from the stored ad object. Under AdMob or GAM it first builds a
 * CustomEventAdapter mediator object and then builds the BannerAd from that. Other mediators get
 * the raw object. Both building paths read the Bigo banner config and return null when the
 * BannerAd class check fails.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter
import sg.bigo.ads.api.BannerAd

internal class BigoAdNetwork(private val adNetworkParams: AdNetworkParams) : AbstractAdHolder() {

    override fun getAdObject(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.MAX -> getBigoBannerObject()
            AdSdk.ADMOB, AdSdk.GAM -> getAdmobBigoObject()
            else -> adNetworkParams.adObject
        }
    }

    private fun getAdmobBigoObject(): Any? {
        // Unlike the MAX path, a missing class here is also logged as a warning.
        if (!ClassAvailability.isClassAvailable("sg.bigo.ads.api.BannerAd")) {
            Logger.warn("Bigo class [sg.bigo.ads.api.BannerAd] does not exists, please check!")
            return null
        }
        val bigoBannerConfig = getBigoBannerConfig()

        // This is the first of two steps: the mediator object becomes the source for the banner.
        // If this step yields null, the whole result is null.
        val mediatorObject = AdObjectFactory.create(
            AdObjectType.BIGO_MEDIATOR_OBJECT,
            CustomEventAdapter::class.java,
            adNetworkParams.adObject,
            bigoBannerConfig.getMediatorObjectData().md
        )
        return if (mediatorObject != null) {
            AdObjectFactory.create<BannerAd>(
                AdObjectType.BIGO_BANNER_OBJECT,
                BannerAd::class.java,
                mediatorObject,
                bigoBannerConfig.getBannerObjectData().md
            )
        } else null
    }


    override fun getAdNetworkParams(): AdNetworkParams {
        return adNetworkParams
    }

    private fun getBigoBannerObject(): Any? {
        if (!ClassAvailability.isClassAvailable("sg.bigo.ads.api.BannerAd")) {
            return null
        }
        val bigoBannerConfig = getBigoBannerConfig()

        // The let call only passes the stored ad object in as the source for the factory.
        return adNetworkParams.adObject.let {
            AdObjectFactory.create<BannerAd>(
                AdObjectType.BIGO_BANNER_OBJECT,
                BannerAd::class.java,
                it,
                bigoBannerConfig.getBannerObjectData().md
            )
        }
    }

    private fun getBigoBannerConfig(): BigoBannerConfig {
        val configManager = AdConfigManager.getInstance()
        val adConfig = configManager.getConfig(
            AdSdk.BIGO_ADS,
            AdFormat.BANNER
        )
        // The cast is not a safe cast, so a config of another type, or no config, throws instead
        // of returning null.
        return adConfig as BigoBannerConfig
    }

    override fun createAdNetworkHandler(): BigoBannerAdapter {
        return BigoBannerAdapter(getAdNetworkParams())
    }

    override fun createNativeAdNetworkDetails(): Nothing? {
        return null
    }
}
