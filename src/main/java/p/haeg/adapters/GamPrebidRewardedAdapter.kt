package p.haeg.adapters

import android.app.Activity
import android.webkit.WebView
import com.appharbr.sdk.adapter.VerificationStatus
import com.appharbr.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.appharbr.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers

class GamPrebidRewardedAdapter(adNetworkParams: AdNetworkParams) :
    PlayerConfigProvider,
    AdNetworkAdapter2(
        adNetworkParams, AdConfigWrapper(
            AdNetworkDetails(
                adNetworkParams.getAdNetworkName(),
                adNetworkParams.getAdUnitId(),
                sdkType = AdSdk.PREBID,
                adFormatType = AdFormat.REWARDED,
                adKey = "com.google.android.gms.ads.AdActivity",
                player = AudioTrackPlayer(
                    PlayerParams2(
                        AdSdk.GAM,
                        AdFormat.REWARDED,
                        AdDataType.VAST,
                        adNetworkParams.getAdUnitId(),
                        AdObjectType.GAM_PREBID_REWARDED_VAST_AUDIO_TRACK,
                        Dispatchers.Default,
                        Dispatchers.Main,
                        AdObjectType.GAM_PREBID_REWARDED_VAST_AUDIO_TRACK.toString(),
                        PlayerConfigOwner.PREBID
                    )
                )
            )
        )
    ) {

    private val delegate = InterstitialConfigProvider(adNetworkParams)

    override val configSource: AdConfig2
        get() = delegate.configSource

    override fun getPlayerConfig(adDataType: AdDataType, playerConfigOwner: PlayerConfigOwner): RefPlayerConfigBase? =
        delegate.getPlayerConfig(adDataType, playerConfigOwner)

    /**
     * This block sits after delegate, so the delegate is already initialized when bindAd runs,
     * because Kotlin runs initializers in declaration order.
     */
    init {
        bindAd(adNetworkParams.getAdView(), adNetworkParams.getAdConfig(), null)
    }

    fun reload() = delegate.reload()

    override fun onAdReady() {
        super.onAdReady()
        // The config is reloaded on each ready event, after the parent has handled it.
        reload()
    }

    override fun getVerificationStatus(): VerificationStatus {
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        // The parent gets the bidding object from the params, not adNetworkView; the raw view is
        // used only below to extract the VAST WebView via vastMD.
        super.onAdLoaded(BiddingDataHelper.getBiddingObject(getAdNetworkParams()))
        configSource.adNetworkDetails?.let {
            AdObjectFactory.createAdObject(
                AdObjectType.PREBID_GAM_REWARDED_VAST_WEBVIEW,
                WebView::class.java,
                adNetworkView,
                it.vastMD,
            ) { result ->
                webViewHandler.bindWebView(result)
            }
        }
    }

    override fun setMediatorExtraData(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // With no bidding data, biddingHolder becomes null.
        biddingHolder = getAdNetworkParams().getBidding()?.let {
            // The cast throws ClassCastException unless the params supply a
            // PrebidMetaDataExtractor.
            val metaDataExtractor = getAdNetworkParams().getMetaDataExtractor() as PrebidMetaDataExtractor
            BiddingHolder(it, metaDataExtractor, mediatorExtraData, AdFormatType.REWARDED_AD_VAST)
        }
    }

    override fun onAdDisplayed(view: Any?) {
        setAdId(getAdNetworkParams().getAdConfig().adId)
        getEventHandler().report(AdEventType.ON_AD_DISPLAYED, view)

        // Use the view itself when it is the ad Activity; otherwise fall back to the current
        // activity, which may be null.
        val activity = if (view is Activity) view else ActivityProvider.getActivity()
        biddingHolder.attachActivity(activity)
        getEventHandler().report(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)

        startPlayerPoller(activity)
    }

    // Polls the activity for the ad's player view and reports it once found
    private fun startPlayerPoller(activity: Activity?) {
        // Polling starts only when there is both a host activity and a poller config; otherwise no
        // player data event is reported.
        activity?.let { hostActivity ->
            configSource.pollerConfig?.let { pollerConfig ->
                DynamicPoller.start(
                    PollerParams(
                        pollerConfig.initialDelayMS,
                        pollerConfig.timeoutMS,
                        pollerConfig.delayMultiplayer,
                        getAdNetworkParams().getAdUnitId(),
                        GamPrebidRewardedAdapter::class.java.name,
                        "Google Prebid Exoplayer DynamicPoller"
                    ),
                    pollFunction = {
                        ViewFinder.findPlayerView(
                            hostActivity,
                            getPlayerConfig(AdDataType.VAST, PlayerConfigOwner.PREBID)?.playerViewPackageKeys?.toTypedArray()
                        )
                    },
                    resultCallback = {
                        it?.let {
                            // Null poll results are dropped, so only a found player view is
                            // reported.
                            getEventHandler().report(AdEventType.ON_AD_PLAYER_DATA_READY, it)
                        }
                    }
                )
            }
        }
    }
}
