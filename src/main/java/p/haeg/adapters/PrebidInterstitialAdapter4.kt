/*
 * Adapts Prebid interstitial ads to the shared adapter base. It sets up the base with the Prebid
 * SDK, the interstitial format and an ad activity class name. Config and player-config lookups go
 * to one InterstitialConfigProvider, and reset clears that provider. After load, the ad view is
 * searched for the full-screen WebView whenever the config holds WebView details. On display, the
 * activity is attached to the bidding holder and announced on the event dispatcher.
 */
package p.haeg.adapters

import android.app.Activity
import android.webkit.WebView
import com.appharbr.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.appharbr.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

class PrebidInterstitialAdapter4(
    adNetworkParams: AdNetworkParams,
) : AdapterBaseClass(
    adNetworkParams,
    AdConfigWrapper(
        AdNetworkDetails(
            adNetworkParams.eventHandler,
            adNetworkParams.coroutineScope,
            AdSdk.PREBID,
            AdFormat.INTERSTITIAL,
            "com.google.android.gms.ads.AdActivity"
        )
    ),
    false
), PlayerConfigProvider {
    /**
     * Declared above the init block, so it is already assigned when initialize runs there.
     */
    private val configProvider = InterstitialConfigProvider(adNetworkParams)

    init {
        initialize(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, null)
    }

    override fun getPlayerConfig(
        adDataType: AdDataType,
        playerConfigOwner: PlayerConfigOwner,
    ): RefPlayerConfigBase? {
        return configProvider.getPlayerConfig(adDataType, playerConfigOwner)
    }

    override fun releaseResources() {
        super.releaseResources()
        // Runs after the base release, so the provider state is cleared last.
        reset()
    }

    override fun getConfigSource(): AdConfig {
        return configProvider.configSource
    }

    override fun reset() {
        configProvider.reset()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        // Without webViewDetails in the config, no WebView search is started.
        getConfigSource().webViewDetails?.let { details ->
            AdObjectFactory.create(
                AdObjectType.PREBID_GAM_INTERSTITIAL_MRAID_WEBVIEW,
                WebView::class.java,
                adNetworkView,
                details.md
            ) { fullScreenWebView ->
                webViewHandler.onWebViewFound(fullScreenWebView)
            }
        }
    }

    override fun createAdInstance(adNetworkView: Any?, mediatorExtraData: MediatorExtraData?) {
        val bidding = getAdNetworkParams().inAppBidding
        biddingHolder = bidding?.let {
            // The holder exists only when in-app bidding data is present. The cast throws if the
            // metadata extractor is not a PrebidBaseAdapter.
            BiddingHolder(it, getAdNetworkParams().metaDataExtractor as PrebidBaseAdapter, mediatorExtraData)
        }
    }

    override fun onAdDisplayed(adNetworkView: Any?) {
        super.onAdDisplayed(adNetworkView)
        // If the displayed view is not an Activity, the provider's current activity is used for
        // both the holder and the event.
        val activity = (adNetworkView as? Activity) ?: ActivityProvider.getCurrentActivity()
        biddingHolder?.attachActivity(activity)
        getEventDispatcher().dispatch(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)
    }
}
