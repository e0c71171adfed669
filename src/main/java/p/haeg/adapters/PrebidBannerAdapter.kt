package p.haeg.adapters

import android.webkit.WebView
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

class PrebidBannerAdapter(adNetworkParams: AdNetworkParams
) : AdapterBaseClass(adNetworkParams,
    AdConfigWrapper(
        AdNetworkDetails(
            adNetworkParams.adNetworkContext,
            adNetworkParams.mediationInfo,
            adNetworkName = AdSdk.PREBID,
            adNetworkFormat = AdFormat.BANNER

        )
    ),
    false
) {

    private var config: PrebidAdNetworkBannerConfig? = null
    init {
        loadConfig()
        initAdapter(adNetworkParams.getVersion(), adNetworkParams.networkFormat, null, AdapterInitOptions())
    }

    override fun initBannerMediator(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // The cast requires the wrapper's extractor to be a PrebidMetaDataExtractor; any other
        // type throws here.
        this.biddingHolder = BiddingHolder(
            InAppBidder = PrebidInAppBidding(adView),
            metaData = adWrapper.metaDataExtractor as PrebidMetaDataExtractor,
            networkEventLogger = mediatorExtraData
        )
    }

    override fun reset() {
        // Reloads config so the next onAdLoaded reads the current banner details.
        loadConfig()
    }

    private fun loadConfig() {
        config = AdConfigManager.getInstance().getConfig(AdSdk.PREBID, AdFormat.BANNER) as PrebidAdNetworkBannerConfig
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        // With no banner details configured, no MRAID web view is bound.
        config?.bannerDetails?.let {
            // The handler is captured now, so the bind callback attaches to the handler present at
            // load time.
            val handler = webViewHandler
            AdViewBinder.bind(AdObjectType.PREBID_BANNER_MRAID_WEBVIEW, WebView::class.java, adNetworkView, it.md) { mediaView ->
                handler.attach(mediaView)
            }
        }
    }

}
