package p.haeg.adapters

import android.app.Activity
import android.webkit.WebView
import com.appharbr.sdk.adapter.VerificationStatus
import com.appharbr.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.appharbr.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

/**
 * The config is keyed to Prebid interstitials and names the Google ads AdActivity as the activity
 * to watch.
 */
internal class PrebidInterstitialAdNetwork(adNetworkParams: AdNetworkParams) :
    AdNetworkAdapter2(
        adNetworkParams,
        AdConfigWrapper(
            AdNetworkDetails(
                adNetworkParams.networkName,
                adNetworkParams.adUnitId,
                AdSdk.PREBID,
                AdFormat.INTERSTITIAL,
                "com.google.android.gms.ads.AdActivity"
            )
        )
    ), PlayerConfigProvider {
    private val prebidHelper = InterstitialConfigProvider(adNetworkParams)

    init {
        setupAdNetworkView(
            adNetworkParams.adView,
            adNetworkParams.adInfo,
            null
        )
    }

    override fun getPlayerConfig(adDataType: AdDataType, playerConfigOwner: PlayerConfigOwner): RefPlayerConfigBase? {
        return prebidHelper.getPlayerConfig(adDataType, playerConfigOwner)
    }

    override fun onInitialize() {
        super.onInitialize()
        startPrebid()
    }

    /**
     * Verification never waits for this ad.
     */
    override fun getVerificationStatus(): VerificationStatus = VerificationStatus.DO_NOT_WAIT

    override fun onAdLoaded(adNetworkView: Any?) {
        // The base class receives the bidding object, not the loaded view. The view is used only
        // to locate the VAST WebView below.
        super.onAdLoaded(BiddingDataHelper.getBiddingObject(adConfigWrapper))
        // Without network details no WebView lookup happens.
        configSource.networkDetails?.let {
            createAdObject(
                AdObjectType.PREBID_GAM_INTERSTITIAL_VAST_WEBVIEW,
                WebView::class.java,
                adNetworkView,
                it.vastMD
            ) { webviewInstance -> webViewHandler.handleWebView(webviewInstance) }
        }
    }

    override fun setupBidding(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // biddingHolder stays null when the wrapper has no in-app bidding data. metaDataExtractor
        // must be a PrebidBaseAdapter or the cast throws.
        biddingHolder = adConfigWrapper.inAppBidding?.let {
            BiddingHolder(
                it,
                adConfigWrapper.metaDataExtractor as PrebidBaseAdapter,
                mediatorExtraData,
                AdFormatType.INTERSTITIAL_VAST
            )
        }
    }

    override fun onAdDisplayed(view: Any?) {
        creativeId = adConfigWrapper.adNetworkDetails.creativeId
        eventHandler.notifyEvent(AdEventType.ON_AD_DISPLAYED, view)
        // A view that is itself an Activity is used directly. Otherwise the current activity comes
        // from ActivityProvider.
        val activity = if (view is Activity) view else ActivityProvider.getActivity()
        // Requires setupBidding to have produced a holder before display.
        biddingHolder!!.show(activity)
        eventHandler.notifyEvent(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)
    }

    override val configSource: AdConfig2
        get() = prebidHelper.configSource

    fun startPrebid() {
        prebidHelper.start()
    }
}
