/*
 * Maps an in-app bidding match to the handler that verifies the ad. An AdHandlerResolver picks an
 * AdHandler from a mediated ad's metadata. That handler's createAdNetworkHandler then puts the
 * Prebid extractor on the given params and builds the matching Prebid handler. The Prebid handlers
 * keep the cache id they were matched with. The native one builds no handler and instead carries a
 * factory for the native details.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.adformat.AdFormat
import com.appharbr.sdk.engine.adnetworks.inappbidding.InAppBidding

/** Builds the handler of an ad that in-app bidding has matched to its bid. */
interface AdHandler {
    /**
     * Null when a match yields no network handler, as GamNativeAdapter always returns.
     */
    fun createAdNetworkHandler(params: AdNetworkParams): AdNetworkHandler?
}

/**
 * Matches a mediated ad (its metadata) to an in-app bidding SDK's bid: the [AdHandler] of a match,
 * else null. [isAdNetworkAvailable] tells whether the SDK has anything for the ad at all.
 */
interface AdHandlerResolver {
    /**
     * The extractor may be null, so a resolver must answer even when the ad gives it no metadata.
     */
    fun resolveAd(metaDataExtractor: MetaDataExtractor<*>?): AdHandler?

    fun isAdNetworkAvailable(): Boolean
}

/** The objects a Prebid handler searches for: the web view, the dialog (or video) and the player. */
class ReflectionIdParams @JvmOverloads constructor(
    val webViewType: AdObjectType,
    val dialogType: AdObjectType = AdObjectType.UNCACHEABLE,
    val playerType: AdObjectType = AdObjectType.UNCACHEABLE,
)

/** The params with the extractor that reads the winning Prebid bid from the ad's extras. */
internal fun AdNetworkParams.withPrebidExtractor() = apply { metaDataExtractor = PrebidAdViewHandler(this) }

/** The handler of a GAM banner that carries the cache id of a Prebid bid. */
internal class BannerAdHandler(val cacheId: String) : AdHandler {
    /**
     * withPrebidExtractor uses apply, which changes and returns the same params, so the caller's
     * AdNetworkParams also end up holding the Prebid extractor. cacheId stays on this handler and
     * is not passed on.
     */
    override fun createAdNetworkHandler(params: AdNetworkParams) = PrebidBannerNetwork(params.withPrebidExtractor())
}

/** The handler of a GAM interstitial that carries the cache id of a Prebid bid (an MRAID creative). */
internal class PrebidInterstitialAdHandler(val cacheId: String) : AdHandler {
    override fun createAdNetworkHandler(params: AdNetworkParams) = PrebidInterstitialAdapter4(params.withPrebidExtractor())
}

/** The handler of a GAM rewarded ad that carries the cache id of a Prebid bid. */
internal class PrebidRewardedAdHandler(val cacheId: String) : AdHandler {
    override fun createAdNetworkHandler(params: AdNetworkParams) = GamPrebidRewardedAdapter(params.withPrebidExtractor())
}

/** The handler of an interstitial that Prebid's adapter served under AdMob or MAX. */
class AdmobAdapterCreator : AdHandler {
    /**
     * The reflection targets are the MRAID web view and the MRAID dialog; the player type keeps
     * its UNCACHEABLE default.
     */
    override fun createAdNetworkHandler(params: AdNetworkParams) = PrebidInterstitialAdapter3(
        params.withPrebidExtractor(),
        ReflectionIdParams(AdObjectType.PREBID_INTERSTITIAL_MRAID_WEBVIEW, AdObjectType.PREBID_INTERSTITIAL_MRAID_DIALOG),
    )
}

/** A GAM native ad matched to a Prebid bid: no handler, but the native details [biddingFactory] builds. */
internal class GamNativeAdapter(val biddingFactory: PrebidNativeDetailsFactory?, val cacheId: String) : AdHandler {
    /**
     * Always NATIVE_AD, whatever the bid.
     */
    val nativeFormatClass = AdFormatType.NATIVE_AD

    /**
     * Always null: a native match yields no network handler, only biddingFactory and cacheId.
     */
    override fun createAdNetworkHandler(params: AdNetworkParams): AdNetworkHandler? = null
}

/** Builds the native details of an ad that in-app bidding served: Prebid's JSON and the bid's holder. */
internal class PrebidNativeDetailsFactory {
    /**
     * Each call builds a fresh serializer and a BiddingHolder from inAppBidding, mediatorExtraData
     * and nativeFormatClass, with null as its second argument.
     */
    @Suppress("UNUSED_PARAMETER")
    fun createNativeAdNetworkDetails(
        adObject: Any?, inAppBidding: InAppBidding, mediatorExtraData: MediatorExtraData, nativeFormatClass: AdFormatType, adapterFormatClass: AdFormatType,
    ) = NativeAdNetworkDetails(PrebidNativeAdSerializer(), BiddingHolder(inAppBidding, null, mediatorExtraData, nativeFormatClass))
}
