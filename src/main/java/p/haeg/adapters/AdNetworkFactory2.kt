/*
 * Keeps a fixed table from each (network, format) pair to a function that builds the ad's holder
 * from its params, and looks up one pair per ad. Most entries are holder constructors. Others wrap
 * a handler in AdNetworkHolder or NativeAdNetworkHolder, and the MAX native entry first asks
 * AdAdapterFactory for a native adapter built from the same params. The table is built once, when
 * the object is first used, and is read-only; with mapOf, a pair listed twice would keep only its
 * last entry. Every built holder gets the whole params, so it shares the ad's event bus and
 * listeners.
 */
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
        (AdSdk.APPLOVIN to AdFormat.INTERSTITIAL) to ::AppLovinAdNetwork,
        (AdSdk.APPLOVIN to AdFormat.REWARDED) to ::AppLovinRewardedAdNetwork,
        (AdSdk.APPLOVIN to AdFormat.BANNER) to ::AppLovinBannerAdapter,
        (AdSdk.ADMOB to AdFormat.INTERSTITIAL) to ::AdMobInterstitialAdapter,
        (AdSdk.BID_MACHINE to AdFormat.INTERSTITIAL) to ::AdObjectFactory2,
        (AdSdk.BID_MACHINE to AdFormat.BANNER) to { AdNetworkHolder(BidMachineBannerAdapter(it)) },
        (AdSdk.BIGO_ADS to AdFormat.BANNER) to ::BigoAdNetwork,
        (AdSdk.BIGO_ADS to AdFormat.INTERSTITIAL) to ::BigoAdObjectResolver,
        (AdSdk.BIGO_ADS to AdFormat.REWARDED) to ::BigoRewardedAdapter,
        (AdSdk.CHARTBOOST to AdFormat.BANNER) to ::ChartboostBannerAdNetwork,
        (AdSdk.CHARTBOOST to AdFormat.INTERSTITIAL) to { AdNetworkHolder(ChartboostInterstitialAdapter(it)) },
        (AdSdk.CHARTBOOST to AdFormat.REWARDED) to { AdNetworkHolder(ChartboostRewardedAdapter(it)) },
        (AdSdk.MINTEGRAL to AdFormat.NATIVE) to { NativeAdNetworkHolder(it, null) },
        (AdSdk.MINTEGRAL to AdFormat.INTERSTITIAL) to ::MintegralInterstitialAdapter,
        (AdSdk.MINTEGRAL to AdFormat.REWARDED) to ::RewardedAdAdapter2,
        (AdSdk.MYTARGET to AdFormat.BANNER) to ::MyTargetAdNetwork,
        (AdSdk.MYTARGET to AdFormat.INTERSTITIAL) to ::MyTargetInterstitialAdapter,
        (AdSdk.MYTARGET to AdFormat.NATIVE) to ::MyTargetNativeAdapter,
        (AdSdk.MYTARGET to AdFormat.REWARDED) to { AdNetworkHolder(MyTargetRewardedNetwork(it)) },
        (AdSdk.PANGLE to AdFormat.INTERSTITIAL) to ::PangleInterstitialAdNetwork,
        (AdSdk.PANGLE to AdFormat.REWARDED) to { AdNetworkHolder(RewardedAdapter(it)) },
        (AdSdk.YANDEX to AdFormat.BANNER) to ::YandexBannerNetwork,
        (AdSdk.YANDEX to AdFormat.INTERSTITIAL) to ::YandexInterstitialAdapter,
        (AdSdk.YANDEX to AdFormat.REWARDED) to ::YandexInterstitialAdapter,
        (AdSdk.FACEBOOK to AdFormat.INTERSTITIAL) to ::FacebookInterstitialNetwork,
        (AdSdk.FYBER to AdFormat.BANNER) to { AdNetworkHolder(FyberBannerHandler(it)) },
        (AdSdk.FYBER to AdFormat.INTERSTITIAL) to { AdNetworkHolder(FyberInterstitialHandler(it)) },
        (AdSdk.GAM to AdFormat.REWARDED) to ::GamAdObjectResolver,
        (AdSdk.ADMOB to AdFormat.REWARDED) to ::RewardedAdAdapter,
        (AdSdk.BID_MACHINE to AdFormat.REWARDED) to ::RewardedAdHandler,
        (AdSdk.INMOBI to AdFormat.INTERSTITIAL) to ::InMobiInterstitialHolder,
        (AdSdk.MAX to AdFormat.NATIVE) to { NativeAdNetworkHolder(it, AdAdapterFactory.createNativeAdapter(it.mediatorExtraData, it.adObject, it.inAppBidding, it.adapterName, AdFormatType.NATIVE_AD)) },
    )

    /** The holder for the params' network and format; null when the layer has none. */
    fun createAdHolder(params: AdNetworkParams): AbstractAdHolder? {
        // The mediator's data holds both networks and the format the ad came in.
        val data = params.mediatorExtraData
        // The served network wins, and the mediator stands in when adNetworkSdk is null. Example:
        // adNetworkSdk APPLOVIN with format REWARDED builds AppLovinRewardedAdNetwork, and
        // adNetworkSdk null under MAX with NATIVE builds the MAX native holder. A pair missing
        // from the table, such as FYBER with REWARDED, invokes nothing and gives null.
        return holders[(data.adNetworkSdk ?: data.mediatorSdk) to data.adFormat]?.invoke(params)
    }
}
