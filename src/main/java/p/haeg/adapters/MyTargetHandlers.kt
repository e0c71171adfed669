/*
 * Holds two classes: a myTarget banner handler that, after the base load handling, searches the
 * loaded banner for a WebView, and a native parser that adds no fields.
 */
package p.haeg.adapters

import android.webkit.WebView
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import org.json.JSONObject

/** The handler of a myTarget banner: when the banner loads, it finds the banner's web view. */
class MyTargetBannerAdNetwork(adNetworkParams: AdNetworkParams) : AdapterBaseClass(
    adNetworkParams,
    AdConfigWrapper(AdNetworkDetails(adNetworkParams.eventHandler, adNetworkParams.coroutineScope, AdSdk.MYTARGET, AdFormat.BANNER)),
) {
    override fun onAdLoaded(adObject: Any?) {
        super.onAdLoaded(adObject)
        // The cast throws ClassCastException when the configuration stored for myTarget banners is
        // not a MyTargetBannerConfig.
        val config = AdConfigManager.getInstance().getConfig(AdSdk.MYTARGET, AdFormat.BANNER) as MyTargetBannerConfig
        // Searches the loaded ad for a WebView at the depth that genericConfig gives, and passes
        // what it finds to the web view handler.
        AdObjectFactory.create(AdObjectType.UNCACHEABLE, WebView::class.java, adObject, config.genericConfig.md) {
            webViewHandler.onWebViewFound(it)
        }
    }
}

/**
 * The parser of a myTarget native ad: its JSON is the one its loader's extractor read (the
 * [JsonExtractor.parseAd] default); the BaseAd has no fields of its own to add.
 */
class AdapterFactory : JsonExtractor {
    override fun parseHolder(adObject: Any?): JSONObject? = null
}
