/*
 * Checks whether an ad belongs to the Prebid bid attached to its mediator and, if it does, returns
 * a handler for the ad format keyed by the ad's cache id. The config is loaded once, at
 * construction. Each resolveAd call first requires a bidding object. It then extracts the ad's
 * cache id, either from the metadata string or from the native ad. Finally it compares that id
 * with the bid's hb_cache_id and hb_uuid values. The cacheId field keeps the id from the latest
 * call.
 */
package p.haeg.adapters

import android.util.ArrayMap
import com.appharbr.sdk.engine.adformat.AdFormat

internal class PrebidAdNetworkHandler(private val adNetworkParams: AdNetworkParams) : AdHandlerResolver {

    /**
     * Stays null when the mediator's config is missing or is not a PrebidNetworkConfig. Every
     * later lookup then receives null settings.
     */
    private var prebidConfig: PrebidConfig? = null
    private var cacheId: String? = null

    init {
        loadPrebidConfig()
    }

    override fun resolveAd(metaDataExtractor: MetaDataExtractor<*>?): AdHandler? {
        if (!isAdNetworkAvailable()) return null

        cacheId = extractCacheId(metaDataExtractor)
        // Rejecting blank ids here matters. Missing map keys default to an empty string below, so
        // an empty id would otherwise match a bid that has no ids.
        if (cacheId == null || cacheId?.isBlank() == true) return null

        val prebidData = getPrebidData()
        // For example, a map with only hb_uuid=abc gives an empty cache id and "abc" as the uuid,
        // so an ad id of "abc" still matches.
        val cachedIdFromPrebid = prebidData["hb_cache_id"] ?: ""
        val uuidFromPrebid = prebidData["hb_uuid"] ?: ""

        // The ad belongs to this bid only if its id is the bid's cache id or uuid
        return if (cachedIdFromPrebid == cacheId || uuidFromPrebid == cacheId) {
            createAdHandler(cacheId ?: "")
        } else {
            null
        }
    }

    private fun extractCacheId(metaDataExtractor: MetaDataExtractor<*>?): String? {
        return if (adNetworkParams.mediatorExtraData.adFormat == AdFormat.NATIVE) {
            findNativeCacheId()
        } else {
            // Non-string metadata makes the whole extraction return null.
            CacheIdParser.extractMatchingValue(
                prebidConfig?.getCacheIdConfigs(),
                metaDataExtractor?.getData() as? String ?: return null
            )
        }
    }

    override fun isAdNetworkAvailable(): Boolean {
        return BiddingDataHelper.getBiddingObject(adNetworkParams) != null
    }

    private fun loadPrebidConfig() {
        val configManager = AdConfigManager.getInstance()
        prebidConfig = (configManager.getConfig(
            adNetworkParams.mediatorExtraData.mediatorSdk,
            adNetworkParams.mediatorExtraData.adFormat
        ) as? PrebidNetworkConfig)?.getPrebidConfig()
    }

    private fun getPrebidData(): ArrayMap<*, *> {
        val prebidObj = BiddingDataHelper.getBiddingObject(adNetworkParams) ?: return ArrayMap<Any, Any>()
        // Tries the map found under hb_cache_id first, then the one under hb_uuid. An empty map
        // leaves both ids empty, which can never match a non-blank id.
        return findPrebidMap(prebidObj, "hb_cache_id")
            ?: findPrebidMap(prebidObj, "hb_uuid")
            ?: ArrayMap<Any, Any>()
    }

    private fun findPrebidMap(prebidObj: Any, fieldName: String): ArrayMap<*, *>? {
        return AdDataFetcher.fetch(
            AdObjectType.PREBID_OBJECT,
            prebidObj,
            fieldName,
            prebidConfig?.getPrebidObjectData()?.md
        )?.value as? ArrayMap<*, *>
    }

    private fun createAdHandler(cacheId: String): AdHandler? {
        // Formats other than these four give null, so resolveAd returns null even when the ids
        // match.
        return when (adNetworkParams.mediatorExtraData.adFormat) {
            AdFormat.BANNER -> BannerAdHandler(cacheId)
            AdFormat.INTERSTITIAL -> PrebidInterstitialAdHandler(cacheId)
            AdFormat.REWARDED -> PrebidRewardedAdHandler(cacheId)
            AdFormat.NATIVE -> GamNativeAdapter(PrebidNativeDetailsFactory(), cacheId)
            else -> null
        }
    }

    private fun findNativeCacheId(): String? {
        val ad = adNetworkParams.adObject
        val result = AdDataFetcher.fetch(
            AdObjectType.GAM_PREBID_NATIVE_STRING,
            ad,
            "hb_cache_id",
            prebidConfig?.getAdData()?.md
        )

        // The native ad carries the cache id inside a URL
        val underScoreCacheId =
            (result?.value as? String)?.takeIf { it.startsWith("http") }
                ?: return null

        // If no keyed value is found, the whole URL is matched against the configured patterns.
        val cleanCacheId = CacheIdParser.extractKeyedValue("hb_cache_id", underScoreCacheId) ?: underScoreCacheId
        // Configs are tried in order, and the first one whose regex finds a match supplies the id
        // from its first match only.
        return prebidConfig?.getCacheIdConfigs()?.firstNotNullOfOrNull { nativeConfig ->
            Regex(nativeConfig.reg).findAll(cleanCacheId).toList().firstOrNull()?.value
        }
    }
}
