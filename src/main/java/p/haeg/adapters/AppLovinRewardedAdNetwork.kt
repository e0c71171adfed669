/*
 * Supplies the ad object and handler for AppLovin rewarded ads. Under AdMob or GAM mediation, the
 * ad object comes from getAppLovinSdk. Under any other mediator, the raw ad object from the params
 * is returned unchanged.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.AppHarbr
import com.applovin.sdk.AppLovinSdk
import com.google.ads.mediation.applovin.AppLovinMediationAdapter

internal class AppLovinRewardedAdNetwork(private val adNetworkParams: AdNetworkParams) :
    AbstractAdHolder() {
    override fun getAdNetworkParams() = adNetworkParams

    override fun getAdObject(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.ADMOB, AdSdk.GAM -> getAppLovinSdk()
            else -> adNetworkParams.adObject
        }
    }

    override fun createAdNetworkHandler(): AdNetworkHandler {
        return AppLovinRewardedHandler().createAdNetworkHandler(adNetworkParams)
    }

    override fun createNativeAdNetworkDetails(): Nothing? {
        // no native ads implementation
        return null
    }

    /**
     * Tries two sources in turn. The first is an object built through AppLovinMediationAdapter,
     * used only when the adapter name mentions it and the class is loadable. The second is the
     * AppLovinSdk singleton for the AppHarbr context. Returns null when neither applies, for
     * example when no context is set.
     */
    fun getAppLovinSdk(): Any? {

        // if we have the adapter -> we can use it directly
        if (adNetworkParams.adapterName.orEmpty().contains("AppLovinMediationAdapter", false) &&
            ClassAvailability.isClassAvailable("com.google.ads.mediation.applovin.AppLovinMediationAdapter")
        ) {
            return AdObjectFactory.create<Any>(
                AppLovinMediationAdapter::class.java,
                adNetworkParams.adObject,
                7
            )
        }

        // otherwise fall back to the AppLovin SDK instance
        if (ClassAvailability.isClassAvailable("com.applovin.sdk.AppLovinSdk") && AppHarbr.getContext() != null) {
            return AppLovinSdk.getInstance(AppHarbr.getContext())
        }

        return null

    }

}
