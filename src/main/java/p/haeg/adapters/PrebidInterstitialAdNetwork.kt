/*
 * Adapts a Prebid interstitial shown under a mediator. Init registers the ad object, and player
 * config and config source come from an InterstitialConfigProvider, which reset also restarts. On
 * load it reports the bidding object instead of the view and, when webview details are configured,
 * searches the view for a WebView for webViewHandler. createAdInstance makes a BiddingHolder only
 * when in-app bidding data exists, and onAdDisplayed attaches the activity to it between two
 * display events.
 */
package p.haeg.adapters

import android.app.Activity
import android.webkit.WebView
import com.appharbr.sdk.adapter.VerificationStatus
import com.appharbr.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.appharbr.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

internal class PrebidInterstitialAdNetwork(adNetworkParams: AdNetworkParams) :
    AdapterBaseClass(
        adNetworkParams,
        AdConfigWrapper(
            AdNetworkDetails(
                adNetworkParams.eventHandler,
                adNetworkParams.coroutineScope,
                AdSdk.PREBID,
                AdFormat.INTERSTITIAL,
                "com.google.android.gms.ads.AdActivity"
            )
        )
    ), PlayerConfigProvider {
    /**
     * Declared before init so that it is set when initialize runs, because Kotlin runs property
     * initializers and init blocks in order.
     */
    private val prebidHelper = InterstitialConfigProvider(adNetworkParams)

    init {
        initialize(
            adNetworkParams.adObject,
            adNetworkParams.mediatorExtraData,
            null
        )
    }

    override fun getPlayerConfig(adDataType: AdDataType, playerConfigOwner: PlayerConfigOwner): RefPlayerConfigBase? {
        return prebidHelper.getPlayerConfig(adDataType, playerConfigOwner)
    }

    override fun reset() {
        super.reset()
        startPrebid()
    }

    override fun getVerificationStatus(): VerificationStatus = VerificationStatus.DO_NOT_WAIT

    override fun onAdLoaded(adNetworkView: Any?) {
        // Super receives the bidding object, not the loaded view, and the view is used only for
        // the WebView search.
        super.onAdLoaded(BiddingDataHelper.getBiddingObject(getAdNetworkParams()))
        getConfigSource().webViewDetails?.let {
            AdObjectFactory.create(
                AdObjectType.PREBID_GAM_INTERSTITIAL_VAST_WEBVIEW,
                WebView::class.java,
                adNetworkView,
                it.vastMD
            ) { webviewInstance -> webViewHandler.onWebViewFound(webviewInstance) }
        }
    }

    override fun createAdInstance(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // Casts metaDataExtractor to PrebidBaseAdapter, which throws for any other type, and null
        // in-app bidding leaves biddingHolder null.
        biddingHolder = getAdNetworkParams().inAppBidding?.let {
            BiddingHolder(
                it,
                getAdNetworkParams().metaDataExtractor as PrebidBaseAdapter,
                mediatorExtraData,
                AdFormatType.INTERSTITIAL_VAST
            )
        }
    }

    override fun onAdDisplayed(view: Any?) {
        getEventDispatcher().dispatch(AdEventType.ON_AD_DISPLAYED, view)
        val activity = if (view is Activity) view else ActivityProvider.getCurrentActivity()
        // Without in-app bidding data there is no holder to take the activity.
        biddingHolder?.attachActivity(activity)
        getEventDispatcher().dispatch(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)
    }

    override fun getConfigSource(): AdConfig = prebidHelper.configSource

    fun startPrebid() {
        prebidHelper.reset()
    }
}
