/*
 * Monitors a Bigo banner ad. At construction it reads the Bigo banner config and initializes the
 * base class, and the base class calls createAdInstance to wrap the view in a MediatedAdWrapper
 * with a Bigo data extractor. When the ad loads, AdObjectFactory searches the ad network view for
 * a WebView, using the config's banner md value, and passes any match to webViewHandler. reset
 * clears the base state and then reads the config again.
 */
package p.haeg.adapters

import android.webkit.WebView
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

class BigoBannerAdapter(adNetworkParams: AdNetworkParams) : AdapterBaseClass(adNetworkParams, buildConfig(adNetworkParams), false) {
    private var config: BigoBannerConfig? = null

    init {
        // The config must be set before initialize, because createAdInstance builds the wrapper only when
        // config is non-null.
        loadBannerConfig()
        initialize(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, null)
    }
    override fun createAdInstance(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // If the view, extra data or config is null, biddingHolder keeps its previous value.
        adView?.let { view ->
            mediatorExtraData?.let { extraData ->
                config?.let { bannerConfig ->
                    biddingHolder = MediatedAdWrapper(
                        view,
                        AdFormat.BANNER,
                        extraData,
                        BigoBannerDataExtractor(AdFormat.BANNER, bannerConfig, AdObjectType.BIGO_BANNER_DATA)
                    )
                }
            }
        }
    }

    override fun reset() {
        // The base reset runs first, and the config is then read again, so config holds the latest
        // lookup afterwards.
        super.reset()
        loadBannerConfig()
    }

    private fun loadBannerConfig() {
        // The cast requires getConfig to return a BigoBannerConfig; a null or any other type
        // throws here instead of leaving config null.
        config = AdConfigManager.getInstance().getConfig(AdSdk.BIGO_ADS, AdFormat.BANNER) as BigoBannerConfig
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)

        // When config or its banner details are null, null is passed as the md argument; the
        // lambda receives each WebView that is found.
        AdObjectFactory.create(
            AdObjectType.BIGO_BANNER_WV,
            WebView::class.java,
            adNetworkView,
            config?.getBannerDetails()?.md
        ) { webViewHandler.onWebViewFound(it) }
    }

    companion object {
        /**
         * This lives in the companion because it is evaluated in the superclass constructor call,
         * before any instance member can be used.
         */
        private fun buildConfig(adNetworkParams: AdNetworkParams): AdConfigWrapper {
            return AdConfigWrapper(AdNetworkDetails(adNetworkParams.eventHandler, adNetworkParams.coroutineScope, AdSdk.BIGO_ADS, AdFormat.BANNER, null, false, null))
        }
    }
}
