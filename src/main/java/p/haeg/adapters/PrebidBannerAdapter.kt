/*
 * Monitors Prebid banner ads. On construction it loads the Prebid banner config and initializes
 * the base adapter with the ad object and mediator data. createAdInstance wraps the ad view in a
 * BiddingHolder. When the ad loads, the config's web-view details drive a lookup of the MRAID
 * WebView inside the loaded view, and the result goes to the shared web view handler.
 */
package p.haeg.adapters

import android.webkit.WebView
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

class PrebidBannerAdapter(adNetworkParams: AdNetworkParams,
    private val reflectionIdParams: ReflectionIdParams = ReflectionIdParams(AdObjectType.PREBID_BANNER_MRAID_WEBVIEW)
) : AdapterBaseClass(adNetworkParams,
    AdConfigWrapper(
        AdNetworkDetails(
            adNetworkParams.eventHandler,
            adNetworkParams.coroutineScope,
            adSdk = AdSdk.PREBID,
            adFormat = AdFormat.BANNER

        )
    ),
    false
) {

    /**
     * Null until loadConfig runs, and reloaded on every reset; onAdLoaded skips the WebView lookup
     * while it is null.
     */
    private var config: PrebidNetworkConfig? = null
    init {
        loadConfig()
        initialize(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, null)
    }

    override fun createAdInstance(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // Requires the params' metaDataExtractor to be a PrebidBaseAdapter, because this cast
        // throws for any other type.
        this.biddingHolder = BiddingHolder(
            inAppBidding = PrebidInAppBidding(adView),
            metaDataExtractor = getAdNetworkParams().metaDataExtractor as PrebidBaseAdapter,
            mediatorExtraData = mediatorExtraData
        )
    }

    override fun reset() {
        loadConfig()
    }

    private fun loadConfig() {
        config = AdConfigManager.getInstance().getConfig(AdSdk.PREBID, AdFormat.BANNER) as PrebidNetworkConfig
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        // Without web-view details in the config, no lookup runs and the handler is never told of
        // a WebView.
        config?.webViewDetails?.let {
            val handler = webViewHandler
            // reflectionIdParams.webViewType chooses what is looked up (the MRAID WebView by
            // default), and it.md is passed along with the loaded view; the lambda forwards
            // whatever WebView it receives to the handler read just above.
            AdObjectFactory.create(reflectionIdParams.webViewType, WebView::class.java, adNetworkView, it.md) { webView ->
                handler.onWebViewFound(webView)
            }
        }
    }

}
