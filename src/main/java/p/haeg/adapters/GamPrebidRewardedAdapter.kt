/*
 * Connects a Prebid rewarded ad served through GAM to the shared adapter base and gives it a VAST
 * audio-track player muter owned by PREBID. Config and player config come from a delegate
 * provider. On load, the base receives the bidding object, and the WebView found in the loaded
 * view goes to the webview handler. On display, events are dispatched and the activity is attached
 * to the bidding holder. A poller then searches that activity for the player view and reports it.
 */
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
    AdapterBaseClass(
        adNetworkParams, AdConfigWrapper(
            AdNetworkDetails(
                adNetworkParams.eventHandler,
                adNetworkParams.coroutineScope,
                adSdk = AdSdk.PREBID,
                adFormat = AdFormat.REWARDED,
                activityClassName = "com.google.android.gms.ads.AdActivity",
                playerMuter = AudioTrackPlayer(
                    PlayerParams2(
                        AdSdk.GAM,
                        AdFormat.REWARDED,
                        AdDataType.VAST,
                        adNetworkParams.coroutineScope,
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

    /**
     * Config lookups go to an interstitial provider built from the same params, and reload and
     * reset clear it.
     */
    private val delegate = InterstitialConfigProvider(adNetworkParams)

    override fun getConfigSource(): AdConfig = delegate.configSource

    override fun getPlayerConfig(adDataType: AdDataType, playerConfigOwner: PlayerConfigOwner): RefPlayerConfigBase? =
        delegate.getPlayerConfig(adDataType, playerConfigOwner)

    init {
        // This init block is declared after delegate, so delegate is already assigned when
        // initialize runs.
        initialize(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null)
    }

    fun reload() = delegate.reset()

    override fun reset() {
        // Base state is cleared first, then the config delegate.
        super.reset()
        reload()
    }

    override fun getVerificationStatus(): VerificationStatus {
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        // The base gets the bidding object from the params instead of the incoming view. The view
        // itself is used only for the WebView lookup below.
        super.onAdLoaded(BiddingDataHelper.getBiddingObject(getAdNetworkParams()))
        // The WebView lookup is skipped when no webview details are configured.
        getConfigSource().webViewDetails?.let {
            AdObjectFactory.create(
                AdObjectType.PREBID_GAM_REWARDED_VAST_WEBVIEW,
                WebView::class.java,
                adNetworkView,
                it.vastMD,
            ) { result ->
                webViewHandler.onWebViewFound(result)
            }
        }
    }

    override fun createAdInstance(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // Without in-app bidding data, biddingHolder stays null. The cast throws
        // ClassCastException if the extractor is not a PrebidBaseAdapter.
        biddingHolder = getAdNetworkParams().inAppBidding?.let {
            val metaDataExtractor = getAdNetworkParams().metaDataExtractor as PrebidBaseAdapter
            BiddingHolder(it, metaDataExtractor, mediatorExtraData, AdFormatType.REWARDED_AD_VAST)
        }
    }

    override fun onAdDisplayed(view: Any?) {
        getEventDispatcher().dispatch(AdEventType.ON_AD_DISPLAYED, view)

        // If the displayed view is not itself an Activity, the current activity is used instead,
        // and it may be null.
        val activity = if (view is Activity) view else ActivityProvider.getCurrentActivity()
        biddingHolder?.attachActivity(activity)
        getEventDispatcher().dispatch(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)

        startPlayerPoller(activity)
    }

    // Polls the activity for the ad's player view and reports it once found
    private fun startPlayerPoller(activity: Activity?) {
        // Nothing is polled when the activity or the poller config is null. If the PREBID VAST
        // player config is missing, the view search receives a null array of package keys.
        activity?.let { hostActivity ->
            getConfigSource().pollerConfig?.let { pollerConfig ->
                DynamicPoller.create(
                    PollerParams(
                        pollerConfig.initialDelayMS,
                        pollerConfig.timeoutMS,
                        pollerConfig.delayMultiplayer,
                        getAdNetworkParams().mediatorExtraData.adUnitId,
                        GamPrebidRewardedAdapter::class.java.name,
                        "Google Prebid Exoplayer DynamicPoller"
                    ),
                    pollFunction = {
                        ViewFinder.findViewByClassNames(
                            hostActivity,
                            getPlayerConfig(AdDataType.VAST, PlayerConfigOwner.PREBID)?.playerViewPackageKeys?.toTypedArray()
                        )
                    },
                    resultCallback = {
                        it?.let {
                            // A null poll result dispatches nothing.
                            getEventDispatcher().dispatch(AdEventType.ON_AD_PLAYER_DATA_READY, it)
                        }
                    }
                )
            }
        }
    }
}
