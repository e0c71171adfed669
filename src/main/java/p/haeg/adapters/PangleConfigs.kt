/*
 * Holds the Pangle configuration readers, which read their details once from the format's section,
 * and AdConfigHolder, which uses them. AdConfigHolder reads the ad's data through its
 * AdFieldExtractor base and the creative id through a second fetch that uses the creative_id
 * details. The interstitial handler adds nothing to the plain handler.
 */
package p.haeg.adapters

import com.appharbr.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import com.appharbr.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference
import org.json.JSONObject

/** Where a Pangle interstitial lies inside the ad of a mediator: "interstitial"."ad_object". */
class PangleInterstitialConfig(section: JSONObject?) {
    private val adObject = AdConfigManager.details(section, "interstitial", "ad_object")

    fun getInterstitialDetails() = adObject
}

/**
 * A Pangle rewarded ad's "rewarded" section: the depth of the set of its JSON web views inside the
 * loaded ad ("web_views": jsonMD), and the fields of its data ("ad_data") and creative id
 * ("creative_id").
 */
class PangleRewardedConfig(section: JSONObject?) {
    val details = AdConfigManager.details(section, "rewarded", "web_views")
    val adData = AdConfigManager.details(section, "rewarded", "ad_data", RefStringConfigAdNetworksDetails::class.java)
    val creativeId = AdConfigManager.details(section, "rewarded", "creative_id", RefStringConfigAdNetworksDetails::class.java)
}

/** What a Pangle reader's two searches are named in the log: the ad's data and its creative id. */
class PangleDataKeys(val dataType: AdObjectType, val creativeIdType: AdObjectType)

/** Reads a Pangle ad's data and creative id from the fields that its [config] names. */
class AdConfigHolder(
    private val config: PangleRewardedConfig,
    private val keys: PangleDataKeys,
    @Suppress("UNUSED_PARAMETER") adFormat: AdFormat,
) : AdFieldExtractor(keys.dataType, config.adData) {
    private var creativeId: String? = null

    override fun extractFromAdView(adView: WeakReference<Any>) {
        // The base reads the data first; the creative id is then fetched from the same ad under
        // the second AdObjectType.
        super.extractFromAdView(adView)
        // Any value is turned into its string, so the number 123 becomes "123"; a failed fetch or
        // a null value gives null and replaces any earlier id.
        creativeId = AdDataFetcher.fetch(keys.creativeIdType, adView.get(), config.creativeId.key, config.creativeId.md)?.value?.toString()
    }

    override fun getCreativeId() = creativeId

    override fun clearData() {
        // Clears the base's data and the creative id, so a reused extractor keeps nothing from the
        // last ad.
        super.clearData()
        creativeId = null
    }
}

/** The handler of a Pangle interstitial. */
class PangleInterstitialAdNetworkHandler(adNetworkParams: AdNetworkParams) : PlainAdNetworkHandler(adNetworkParams)
