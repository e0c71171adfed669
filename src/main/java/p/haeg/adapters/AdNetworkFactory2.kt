package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

/**
 * Picks the holder of an ad by the network that served it (the mediator itself when the data names
 * no other network, as for a network's own SDK) and the format it was mediated in.
 */
object AdNetworkFactory2 {

    /** The holder of each (network, format), one line per holder. */
    private val holders: Map<Pair<AdSdk, AdFormat>, (AdNetworkParams) -> AbstractAdHolder> = mapOf(
        (AdSdk.FACEBOOK to AdFormat.BANNER) to ::FacebookBannerAdapter,
        (AdSdk.FACEBOOK to AdFormat.REWARDED) to ::MesonRewardedHandler,
        (AdSdk.GAM to AdFormat.INTERSTITIAL) to ::GamInterstitialAdapter,
        (AdSdk.MINTEGRAL to AdFormat.NATIVE) to { NativeAdNetworkHolder(it, null) },
    )

    /** The holder for the params' network and format; null when the layer has none. */
    fun createAdHolder(params: AdNetworkParams): AbstractAdHolder? {
        val data = params.mediatorExtraData
        return holders[(data.adNetworkSdk ?: data.mediatorSdk) to data.adFormat]?.invoke(params)
    }
}
