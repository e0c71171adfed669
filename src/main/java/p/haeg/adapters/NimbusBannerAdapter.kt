/*
 * Banner adapter for AdSdk.NIMBUS. After an ad loads, it looks up the ad's WebView using the GAM
 * banner config and hands it to webViewHandler. The config is read when the adapter is built and
 * again on every reset. If the config has no webViewDetails, onAdLoaded does nothing beyond the
 * base class. When in-app bidding params are present, createAdInstance sets up a bidding holder.
 */
package p.haeg.adapters

import android.webkit.WebView
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

internal class NimbusBannerAdapter(adNetworkParams: AdNetworkParams) :
    AdapterBaseClass(
        adNetworkParams,
        AdConfigWrapper(
            adNetworkDetails = AdNetworkDetails(
                adNetworkParams.eventHandler,
                adNetworkParams.coroutineScope,
                AdSdk.NIMBUS,
                AdFormat.BANNER
            )
        ),
        suppressSdkUpdateLog = false
    ) {

    private var config: PrebidNetworkConfig? = null

    init {
        initialize(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, null)
        loadGamBannerConfig()
    }

    override fun createAdInstance(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        val inAppBidding = getAdNetworkParams().inAppBidding
        // Stays null when there are no inAppBidding params. The cast throws if metaDataExtractor
        // is not a BiddingCheck.
        biddingHolder =
            inAppBidding?.let { bidding ->
                InAppBiddingBannerAdapter(
                    bidding,
                    getAdNetworkParams().metaDataExtractor as BiddingCheck,
                    mediatorExtraData,
                    AdFormatType.NATIVE_BANNER_AD
                )
            }
    }

    override fun reset() {
        super.reset()
        loadGamBannerConfig()
    }

    private fun loadGamBannerConfig() {
        // The cast is non-nullable, so a missing config or one of another type throws here.
        config = AdConfigManager.getInstance().getConfig(AdSdk.GAM, AdFormat.BANNER) as PrebidNetworkConfig
    }

    override fun onAdLoaded(adObject: Any?) {
        super.onAdLoaded(adObject)
        val configDetails = config?.webViewDetails ?: return
        // The md from the config's webViewDetails tells the factory how to reach the WebView
        // inside adObject.
        AdObjectFactory.create<WebView>(
            type = AdObjectType.NIMBUS_MRAID_BANNER_WV,
            outputClass = WebView::class.java,
            instance = adObject,
            md = configDetails.md
        ) { webView ->
            webViewHandler.onWebViewFound(webView)
        }
    }
}
