/*
 * Reads myTarget configuration for each format and pulls an ad's JSON metadata out of the ad.
 * MyTargetAdNetworkConfig takes the format's object from the network section and reads its details
 * once at construction; only isJsonSupported reads the live section. The banner, native and
 * rewarded subclasses change only the format key. AdFormatConfigHolder uses the ad_data details:
 * extractFromAdView fills data, getAdType tests data against the regex, and clearData empties it.
 */
package p.haeg.adapters

import com.appharbr.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import com.appharbr.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * A myTarget format's part of the network's section ("interstitial" unless given): where its ad lies
 * inside the mediator's ("ad_object"), the field of its JSON and what marks a video in that JSON
 * ("ad_data": key, md, reg), whether the JSON handler serves it ("json"), the poll for its MRAID web
 * view ("poller") and that web view's depth ("web_view"). As a player config it is the format's
 * "player" part, else the configuration's "player" section.
 */
open class MyTargetAdNetworkConfig(section: JSONObject?, format: String = "interstitial") : MediaPlayerConfig(
    section?.optJSONObject(format)?.optJSONObject("player") ?: AdConfigManager.getInstance().getSection("player"),
) {
    /**
     * Null when section is null or has no entry for the format; then isJsonSupported is false and
     * there is no poller config.
     */
    private val formatSection = section?.optJSONObject(format)
    private val adObject = AdConfigManager.details(section, format, "ad_object")
    private val adData = AdConfigManager.details(section, format, "ad_data", RefStringConfigAdNetworksDetails::class.java)
    val genericConfig = AdConfigManager.details(section, format, "web_view")
    /**
     * Null when the format has no poller object; otherwise it is parsed into a PollerConfig once.
     */
    val dynamicPollerConfig = formatSection?.optJSONObject("poller")?.let { AdConfigManager.parse(it, PollerConfig::class.java) }

    fun getAdObjectConfig() = adObject

    fun getAdDataDetails() = adData

    /** Read from the live section, so that a changed setting applies to the next ad. */
    fun isJsonSupported() = formatSection?.optBoolean("json") == true
}

/** A myTarget banner's "banner" part. */
class MyTargetBannerConfig(section: JSONObject?) : MyTargetAdNetworkConfig(section, "banner")

/** A myTarget native ad's "native" part. */
class MyTargetNativeConfig(section: JSONObject?) : MyTargetAdNetworkConfig(section, "native")

/** A myTarget rewarded ad's "rewarded" part, also the config of its player muter. */
class RewardedConfig(section: JSONObject?) : MyTargetAdNetworkConfig(section, "rewarded")

/**
 * Reads a myTarget ad's metadata: the JSON in the field that the [config]'s "ad_data" names; the ad
 * is a video when that JSON matches its regex. [isSupported] tells whether the JSON handler serves
 * the [adFormat].
 */
class AdFormatConfigHolder(
    @Suppress("UNUSED_PARAMETER") adFormat: AdFormat,
    private val config: MyTargetAdNetworkConfig?,
) : AdDataExtractor<Any>() {
    private var data: JSONObject? = null

    override fun getData(): JSONObject? = data

    override fun extractFromAdView(adView: WeakReference<Any>) {
        // Without a config or ad_data details, there is nothing to read, and data keeps whatever
        // an earlier call left in it.
        val details = config?.getAdDataDetails() ?: return
        val value = AdDataFetcher.fetch(AdObjectType.UNCACHEABLE, adView.get(), details.key, details.md)?.value
        // The field may hold a JSONObject or its text. The String "{\"v\":1}" becomes a
        // JSONObject, while "abc" fails to parse and gives null, as does any other type.
        data = value as? JSONObject ?: (value as? String)?.let { runCatching { JSONObject(it) }.getOrNull() }
    }

    override fun clearData() {
        data = null
    }

    override fun getAdType(): AdInfo2 {
        // The regex is built again on every call from the current ad_data details; an empty or
        // missing reg means the ad is never treated as video.
        val video = config?.getAdDataDetails()?.reg?.takeIf { it.isNotEmpty() }?.toRegex()
        // The regex may match anywhere in the JSON text: with reg "vast", data {"type":"vast"}
        // gives VIDEO, and no data gives NORMAL.
        return if (data != null && video?.containsMatchIn(data.toString()) == true) AdInfo2.VIDEO else AdInfo2.NORMAL
    }

    /**
     * False when there is no config.
     */
    fun isSupported() = config?.isJsonSupported() == true
}
