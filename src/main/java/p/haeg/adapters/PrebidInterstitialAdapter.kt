/*
 * Wraps Prebid interstitial ads using a per-instance Prebid config, which is loaded during
 * construction and again on reset. After a load, it searches the ad for an MRAID WebView when the
 * config has WebView details. On display, it searches for the interstitial dialog and dispatches a
 * dialog event. releaseResources also unregisters the dialog force-close handler.
 */
package p.haeg.adapters

import android.webkit.WebView
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import org.prebid.mobile.rendering.interstitial.AdInterstitialDialog

class PrebidInterstitialAdapter(
    adNetworkParams: AdNetworkParams
) : AdapterBaseClass(
    adNetworkParams,
    AdConfigWrapper(
        AdNetworkDetails(
            adNetworkParams.eventHandler,
            adNetworkParams.coroutineScope,
            AdSdk.PREBID,
            AdFormat.INTERSTITIAL
        )
    ), false
) {

    private val resourceHolder = DialogForceCloseHandler(adNetworkParams)
    /**
     * This initializer sits above the init block, so it runs first and the config loaded in init
     * is not overwritten with null.
     */
    private var config: PrebidNetworkConfig? = null

    companion object {
        @JvmStatic
        fun onDialogDisplayed(adapter: PrebidInterstitialAdapter, dialog: AdInterstitialDialog?) {
            // A null dialog sends no event.
            if (dialog != null) adapter.getEventDispatcher().dispatch(AdEventType.ON_AD_DIALOG_DISPLAYED, dialog)
        }
    }

    init {
        // The config is set before initialize is called.
        loadConfig()
        initialize(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, null)
    }

    override fun createAdInstance(adOrResponse: Any?, mediatorExtraData: MediatorExtraData?) {
        val bidding = PrebidInAppBidding(adOrResponse)
        biddingHolder = BiddingHolder(
            bidding,
            getAdNetworkParams().metaDataExtractor as PrebidBaseAdapter,
            mediatorExtraData
        )
    }

    override fun reset() {
        super.reset()
        loadConfig()
    }

    fun loadConfig() {
        // The cast has no null-safe form, so a null or differently typed config throws here.
        config = AdConfigManager.getInstance().getConfig(
            AdSdk.PREBID,
            AdFormat.INTERSTITIAL
        ) as PrebidNetworkConfig
    }

    override fun onAdLoaded(adObject: Any?) {
        super.onAdLoaded(adObject)
        // The WebView search is skipped when there is no config or it has no WebView details.
        config?.webViewDetails?.let {
            val collector = webViewHandler
            AdObjectFactory.create(
                AdObjectType.PREBID_INTERSTITIAL_MRAID_WEBVIEW,
                WebView::class.java,
                adObject,
                it.md
            ) { view -> collector.onWebViewFound(view) }
        }
    }

    override fun releaseResources() {
        super.releaseResources()
        releaseResourceHolder()
    }

    fun releaseResourceHolder() {
        resourceHolder.unregister()
    }

    override fun onAdDisplayed(adObject: Any?) {
        super.onAdDisplayed(adObject)
        // The dialog class is only referenced when the Prebid rendering module is present
        if (ClassAvailability.isClassAvailable("org.prebid.mobile.rendering.interstitial.AdInterstitialDialog")) {
            // Without dialog details in the config, no dialog search is started.
            config?.dialogDetails?.let {
                AdObjectFactory.create(
                    AdObjectType.PREBID_INTERSTITIAL_MRAID_DIALOG,
                    AdInterstitialDialog::class.java,
                    adObject,
                    it.md
                ) { dialog -> onDialogDisplayed(this, dialog) }
            }
        }
    }

}
