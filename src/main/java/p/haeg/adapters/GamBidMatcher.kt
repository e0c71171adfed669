package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

/**
 * Decides whether a GAM ad matches the stored Nimbus auction response by comparing its auction id
 * with one cut from the ad's metadata.
 */
class GamBidMatcher(private val adNetworkParams: AdNetworkParams): AdHandlerResolver {

    override fun isAdNetworkAvailable(): Boolean {
        val response = NimbusResponseFactory.getAuctionResponse(adNetworkParams)
        return response != null
    }

    private fun extractMatchedKey(metaDataExtractor: MetaDataExtractor<*>?): String? {
        val configById = AdConfigManager.getInstance().getConfig(AdSdk.GAM, adNetworkParams.mediatorExtraData.adFormat)
        // Metadata that is absent or not a String gives null, so nothing can match.
        val data = metaDataExtractor?.getData() as? String ?: return null
        if(configById is AdConfig) {
            // For example, with key "aid=" and ml 9, data "x aid=12345 y" is cut to "aid=12345".
            // The first reg hit in that text, minus "aid=", gives "12345".
            return configById.inAppBiddingAuctionID?.let {
                val bidMsg = extractSubstring(
                    it.key,
                    data,
                    it.ml.toInt()
                )
                bidMsg?.let { msg ->
                    Regex(it.reg).findAll(msg).toList().firstOrNull()?.value?.replace(it.key, "")
                }
            }
        }
        return null
    }

    private fun isAuctionIdMatch(metaDataExtractor: MetaDataExtractor<*>?): Boolean {
        return try {
            val auctionId = NimbusResponseFactory.getAuctionResponse(adNetworkParams)?.bid?.auction_id
            // Without this check, a missing auction id and a failed extraction would both be null
            // and compare equal.
            if (auctionId.isNullOrBlank()) return false
            return auctionId == extractMatchedKey(metaDataExtractor)
        } catch (ex: Exception) {
            Logger.logException(ex)
            false
        }
    }

    override fun resolveAd(metaDataExtractor: MetaDataExtractor<*>?): AdHandler? {
        if(isAdNetworkAvailable() && isAuctionIdMatch(metaDataExtractor)) {
            // Only banners get a handler; every other format returns null even when the ids match.
            return when (adNetworkParams.mediatorExtraData.adFormat) {
                AdFormat.BANNER -> {
                    BiddingAdNetworkSelector()
                }
                else -> null
            }
        }
        return null
    }

    /**
     * Extracts a substring from a larger string based on the specified start key and message length.
     *
     * @param key The starting key used to locate the beginning of the substring. This key identifies the start of the desired substring.
     * @param data The larger string from which the substring will be extracted. This is the source string from which the relevant part will be cut out.
     * @param idLength The length of the substring to be extracted, starting from the position of the `key`. This determines how many characters will be taken from the `data`.
     * @return The extracted substring if the `key` is found within the `data`, or null if the `key` is not found.
     */
    private fun extractSubstring(key: String, data: String, idLength: Int): String? {
        val startIndex = data.indexOf(key)
        return if (startIndex >= 0) {
            // idLength counts from the start of key, so it includes the key's own length.
            data.substring(startIndex, startIndex + idLength)
        } else {
            null
        }
    }
}
