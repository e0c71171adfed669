/*
 * Holds the bid data of a Prebid ad and the config used to read it. Construction loads the config
 * for the mediating SDK and ad format. Subclasses read bids through extractFromAdView and the
 * fetch helpers, then pass the markup to parseAdData, which sorts it into VAST, JSON or MRAID
 * fields that getData and the type checks expose.
 */
package p.haeg.adapters

import android.os.Bundle
import org.json.JSONObject
import org.prebid.mobile.rendering.networking.BaseNetworkTask
import java.lang.ref.WeakReference

internal abstract class PrebidBaseAdapter(protected val adNetworkParams: AdNetworkParams) : MetaDataExtractor<Any> {

    /**
     * Set during construction, and the helpers below read it with safe calls, so a null config
     * passes null descriptors to the factory and fetcher.
     */
    protected var config: AdConfig? = null
    /** The bid's markup, as given. */
    var adContent: String = ""
        private set
    var tagData: String? = null
        private set
    var vastData: String? = null
        private set
    var jsonData: JSONObject? = null
        private set
    var creativeId: String = ""
    var adType: AdInfo2 = AdInfo2.UNKNOWN
        private set
    var adDataType: AdDataType = AdDataType.UNKNOWN

    init {
        loadConfig()
    }

    /**
     * Sorts markup by its first characters, with no trimming: "<?xml..." becomes VAST video,
     * "{..." becomes JSON, and anything else becomes MRAID. Null data changes nothing, and fields
     * set by an earlier call are not cleared. If JSONObject rejects the text, adContent and
     * adDataType are already set to JSON, while jsonData and adType keep their old values.
     */
    protected fun parseAdData(data: String?) {
        try {
            data?.let {
                adContent = it
                when {
                    it.startsWith("<?xml") -> {
                        adDataType = AdDataType.VAST
                        vastData = it
                        adType = AdInfo2.VIDEO
                    }
                    it.startsWith("{") -> {
                        adDataType = AdDataType.JSON
                        jsonData = JSONObject(it)
                        adType = AdInfo2.NORMAL
                    }
                    else -> {
                        adDataType = AdDataType.MRAID
                        tagData = it
                        adType = AdInfo2.MRAID
                    }
                }
            }
        } catch (e: Exception) {
            // Ad data that cannot be parsed is ignored
        }
    }

    override fun getData(): JSONObject? {
        return jsonData
    }

    /** Reads the winning bid of the ad that [adView] holds. */
    abstract fun extractFromAdView(adView: WeakReference<Any>)

    open fun isJsonAd(): Boolean = adDataType == AdDataType.JSON

    open fun isVastAd(): Boolean = adDataType == AdDataType.VAST

    private fun loadConfig() {
        // Looks up the mediator's SDK and format, not Prebid's, and the cast throws if that config
        // does not implement PlayerConfigProvider.
        config = (AdConfigManager.getInstance()
            .getConfig(
                adNetworkParams.mediatorExtraData.mediatorSdk,
                adNetworkParams.mediatorExtraData.adFormat
            ) as PlayerConfigProvider).configSource
    }

    protected fun fetchPrebidUrl(adView: WeakReference<Any>): String? {
        return AdObjectFactory.create(
            AdObjectType.PREBID_STRING,
            BaseNetworkTask::class.java,
            adView.get(),
            config?.urlDetails?.md
        )?.let { it.get() as BaseNetworkTask.GetUrlResult? }?.responseString
    }

    /**
     * When the fetched value is a Map, returns its first entry's value if that value is a String,
     * and otherwise returns null.
     */
    protected fun extractPrebidValue(prebidData: Any, key: String): String? {
        return AdDataFetcher.fetch(
            AdObjectType.PREBID_UUID_STRING,
            prebidData,
            key,
            config?.uuidDetails?.md
        )?.value?.let { (it as? Map<*, *>)?.toList()?.firstOrNull()?.second as? String }
    }

    protected fun extractPrebidBundleValue(prebidData: Any, key: String): String? {
        return AdObjectFactory.create(
            AdObjectType.PREBID_UUID_BUNDLE,
            Bundle::class.java,
            prebidData,
            config?.uuidDetails?.md
        )?.getString(key)
    }
}
