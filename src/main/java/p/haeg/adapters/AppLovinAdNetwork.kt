/*
 * Picks the object and handler used for an AppLovin ad based on which mediator served it. Under
 * AdMob it resolves an object through the AppLovin mediation adapter or the AppLovin SDK instance;
 * under any other mediator it returns the stored ad object unchanged.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.AppHarbr
import com.applovin.sdk.AppLovinSdk
import com.google.ads.mediation.applovin.AppLovinMediationAdapter

internal class AppLovinAdNetwork(
    private val adNetworkParams: AdNetworkParams,
) : AbstractAdHolder() {

    override fun getAdObject(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.ADMOB -> getApplovinMediationObject()
            else -> adNetworkParams.adObject
        }
    }

    override fun createAdNetworkHandler(): AdNetworkHandler {
        return ApplovinInterstitialAdNetworkHandler().createAdNetworkHandler(getAdNetworkParams())
    }

    override fun getAdNetworkParams(): AdNetworkParams {
        return adNetworkParams
    }

    private fun getApplovinMediationObject(): Any? {
        // A null adapter name counts as empty, so it takes the SDK branch below.
        return if (adNetworkParams.adapterName.orEmpty().contains("AppLovinMediationAdapter")) {
            if (ClassAvailability.isClassAvailable("com.google.ads.mediation.applovin.AppLovinMediationAdapter")) {
                AdObjectFactory.create(
                    AppLovinMediationAdapter::class.java,
                    adNetworkParams.adObject,
                    7
                )
            } else {
                null
            }
        } else {
            // Each branch returns null when its class check fails, so the classes are only touched
            // when the check passes.
            if (ClassAvailability.isClassAvailable("com.applovin.sdk.AppLovinSdk")) {
                // Without a context there is no SDK instance to fetch, so the result is null.
                if (AppHarbr.getContext() != null) {
                    AppLovinSdk.getInstance(AppHarbr.getContext())
                } else null
            } else null
        }
    }

    override fun createNativeAdNetworkDetails(): Nothing? {
        return null
    }
}
