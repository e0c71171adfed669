/*
 * Loads one configuration document from the class's resources and builds the config object for
 * each supported (network, format) pair at most once, on demand. getConfig looks the pair up in
 * configClasses, passes the network's section (keyed by AdSdk.name) to its factory, and caches the
 * result under the instance's lock. The companion gives the shared instance, built lazily on first
 * use, and Gson helpers. details(section, "interstitial", "ad_object") reads
 * section.interstitial.ad_object. If any link of that path is missing, parse falls back to an
 * instance read from "{}", so callers always get an object.
 */
package p.haeg.adapters

import com.appharbr.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.google.gson.Gson
import org.json.JSONObject

/**
 * The layer's configuration, read from ad_config.json beside this class: one section per ad
 * network (by its AdSdk name), from which the config of each (network, format) is built once.
 */
class AdConfigManager private constructor(private val json: JSONObject) {

    /** The config class of each (network, format), built from the network's section. */
    private val configClasses: Map<Pair<AdSdk, AdFormat>, (JSONObject?) -> Any> = mapOf(
        (AdSdk.FACEBOOK to AdFormat.BANNER) to ::FacebookBannerConfig,
        (AdSdk.GAM to AdFormat.INTERSTITIAL) to ::GamInterstitialConfig,
        (AdSdk.APPLOVIN to AdFormat.BANNER) to ::ApplovinBannerConfig,
        (AdSdk.APPLOVIN to AdFormat.REWARDED) to ::AppLovinRewardedConfig,
        (AdSdk.ADMOB to AdFormat.INTERSTITIAL) to ::AdMobInterstitialConfig,
        (AdSdk.BID_MACHINE to AdFormat.BANNER) to ::BidMachineConfig,
        (AdSdk.BIGO_ADS to AdFormat.BANNER) to ::BigoBannerConfig,
        (AdSdk.BIGO_ADS to AdFormat.INTERSTITIAL) to ::BigoInterstitialConfig,
        (AdSdk.BIGO_ADS to AdFormat.REWARDED) to ::BigoRewardedConfig,
        (AdSdk.CHARTBOOST to AdFormat.BANNER) to ::ChartboostBannerConfig,
        (AdSdk.CHARTBOOST to AdFormat.INTERSTITIAL) to ::ChartboostSdkWrapper,
        (AdSdk.CHARTBOOST to AdFormat.REWARDED) to ::RewardedAdConfig,
        (AdSdk.MINTEGRAL to AdFormat.INTERSTITIAL) to ::MintegralInterstitialConfig,
        (AdSdk.MINTEGRAL to AdFormat.REWARDED) to ::MintegralRewardedConfig,
        (AdSdk.MYTARGET to AdFormat.BANNER) to ::MyTargetBannerConfig,
        (AdSdk.MYTARGET to AdFormat.INTERSTITIAL) to { MyTargetAdNetworkConfig(it) },
        (AdSdk.MYTARGET to AdFormat.NATIVE) to ::MyTargetNativeConfig,
        (AdSdk.MYTARGET to AdFormat.REWARDED) to ::RewardedConfig,
        (AdSdk.PANGLE to AdFormat.INTERSTITIAL) to ::PangleInterstitialConfig,
        (AdSdk.PANGLE to AdFormat.REWARDED) to ::PangleRewardedConfig,
        (AdSdk.YANDEX to AdFormat.BANNER) to ::YandexBannerConfig,
        (AdSdk.YANDEX to AdFormat.INTERSTITIAL) to ::MediationConfig,
        (AdSdk.YANDEX to AdFormat.REWARDED) to ::NetworkConfig,
        (AdSdk.FACEBOOK to AdFormat.INTERSTITIAL) to ::InterstitialConfig,
        (AdSdk.FYBER to AdFormat.BANNER) to ::FyberBannerConfig,
        (AdSdk.FYBER to AdFormat.INTERSTITIAL) to ::FyberInterstitialAdWrapper,
        (AdSdk.ADMOB to AdFormat.REWARDED) to ::AdMobRewardedConfig,
        (AdSdk.GAM to AdFormat.REWARDED) to ::AdMobRewardedConfig,
        (AdSdk.GAM to AdFormat.REWARDED_INTERSTITIAL) to ::GamRewardedInterstitialConfig,
        *bidding(AdSdk.ADMOB, AdFormat.BANNER, AdFormat.NATIVE),
        *bidding(AdSdk.MAX, AdFormat.BANNER, AdFormat.INTERSTITIAL, AdFormat.REWARDED, AdFormat.NATIVE),
        *bidding(AdSdk.GAM, AdFormat.BANNER, AdFormat.NATIVE),
        *bidding(AdSdk.PREBID, AdFormat.BANNER, AdFormat.INTERSTITIAL),
    )

    /**
     * Only read and written inside the synchronized getConfig, so each pair's factory runs at most
     * once per instance.
     */
    private val configs = HashMap<Pair<AdSdk, AdFormat>, Any>()

    /** The in-app bidding configs of a network's [formats], read from each format's part. */
    private fun bidding(adSdk: AdSdk, vararg formats: AdFormat): Array<Pair<Pair<AdSdk, AdFormat>, (JSONObject?) -> Any>> =
        formats.map { format -> (adSdk to format) to { section: JSONObject? -> PrebidNetworkConfig(section, format.name.lowercase()) } }.toTypedArray()

    @Synchronized
    fun getConfig(adSdk: AdSdk, adFormat: AdFormat): Any? {
        val key = adSdk to adFormat
        // A pair without a factory gives null and is never cached, so it is looked up again on
        // every call.
        val create = configClasses[key] ?: return null
        // getOrPut calls create only on a cache miss. The section is null when the document has no
        // object under adSdk.name, and the factory receives that null. For a bidding pair such as
        // (MAX, NATIVE), the factory builds PrebidNetworkConfig from the MAX section with
        // "native", the lowercased format name.
        return configs.getOrPut(key) { create(json.optJSONObject(adSdk.name)) }
    }

    /** A top-level section of the configuration that is no network's. */
    fun getSection(name: String): JSONObject? = json.optJSONObject(name)

    companion object {
        // by lazy reads and parses the resource on the first getInstance, and its default
        // synchronized mode keeps two concurrent first calls from building two instances.
        private val shared by lazy {
            // The name has no leading slash, so getResourceAsStream resolves it in this class's
            // package. A missing resource makes !! throw a NullPointerException on first use.
            val text = AdConfigManager::class.java.getResourceAsStream("ad_config.json")!!.reader().use { it.readText() }
            AdConfigManager(JSONObject(text))
        }
        // One Gson shared by every parse; Gson instances are thread-safe, so concurrent calls may
        // use it.
        private val gson = Gson()

        @JvmStatic
        fun getInstance(): AdConfigManager = shared

        /** The [key] details of the [format] part of a network's section; empty when absent. */
        @JvmStatic
        fun details(section: JSONObject?, format: String, key: String): RefGenericConfigAdNetworksDetails =
            details(section, format, key, RefGenericConfigAdNetworksDetails::class.java)

        /** The [key] part of the [format] part of a network's section read into a [type]; its defaults when absent. */
        @JvmStatic
        fun <T> details(section: JSONObject?, format: String, key: String, type: Class<T>): T =
            parse(section?.optJSONObject(format)?.optJSONObject(key), type)

        /** [json] read into a [type] with Gson; its defaults when absent. */
        @JvmStatic
        fun <T> parse(json: JSONObject?, type: Class<T>): T = gson.fromJson(json?.toString() ?: "{}", type)
    }
}
