/*
 * Base class for a network's parsed configuration. It gives subclasses a JSON section and a Gson
 * instance, and exposes typed lookups of common keys. Each getter parses its key again from json
 * on every read and answers null when the key holds no object. Because json is a protected var, a
 * subclass that replaces it changes what the next read returns.
 */
package p.haeg.adapters

import com.appharbr.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.appharbr.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import com.google.gson.Gson
import org.json.JSONObject

/**
 * The base of a network's config: [json] is the part of the network's section it reads (the [key]
 * section of [config]; an empty object when either is missing), [parseConfig] reads its details
 * with [gson], and [adObjectType] names what the config finds.
 */
abstract class AdConfig(val adObjectType: AdObjectType?, config: JSONObject?, key: String?) {
    @JvmField
    protected var json: JSONObject = key?.let { config?.optJSONObject(it) } ?: JSONObject()

    @JvmField
    protected val gson = Gson()

    open fun parseConfig() {}

    /** In-app bidding: the mediation adapters ("supported_adapter_names") whose ads Prebid served. */
    val supportedAdapterNames: List<String>?
        get() = json.optJSONArray("supported_adapter_names")?.let { names -> List(names.length(), names::getString) }

    /** Where the Nimbus auction id lies in the ad's metadata ("auction_id": key, ml, reg). */
    val inAppBiddingAuctionID: RefStringConfigAdNetworksDetails? get() = parse("auction_id", RefStringConfigAdNetworksDetails::class.java)

    /** The field of the ad that holds its metadata, such as the creative's markup ("ad_data": key, md). */
    val adDataDetails: RefStringConfigAdNetworksDetails? get() = parse("ad_data", RefStringConfigAdNetworksDetails::class.java)

    /** Depths of the Prebid request task ("url"), the extras with the response id ("uuid"), the ad's web view and dialog. */
    val urlDetails get() = parse("url", RefGenericConfigAdNetworksDetails::class.java)
    val uuidDetails get() = parse("uuid", RefGenericConfigAdNetworksDetails::class.java)
    val webViewDetails get() = parse("web_view", RefGenericConfigAdNetworksDetails::class.java)
    val dialogDetails get() = parse("dialog", RefGenericConfigAdNetworksDetails::class.java)

    /** Timings of the poll for the ad's player view ("poller"). */
    val pollerConfig get() = parse("poller", PollerConfig::class.java)

    /**
     * A key without a JSON object gives null here and Gson never runs, whereas
     * AdConfigManager.parse given null would build a default instance.
     */
    private fun <T> parse(key: String, type: Class<T>): T? = json.optJSONObject(key)?.let { AdConfigManager.parse(it, type) }
}
