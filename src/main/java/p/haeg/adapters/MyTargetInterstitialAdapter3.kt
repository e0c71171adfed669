/*
 * Adapts myTarget interstitials shown without mediation. A companion-held MyTargetAdNetworkConfig
 * is shared by all instances: it is loaded when the class is first initialized and reloaded on
 * reset. The player muter and the WebView poller both read it. On load, the ad is reported as not
 * verified, because validation happens on display. On display, the adapter resolves the activity,
 * dispatches activity and player events, and starts polling for the MRAID WebView.
 */
package p.haeg.adapters

import android.app.Activity
import android.webkit.WebView
import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason
import com.appharbr.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers

internal class MyTargetInterstitialAdapter3(adNetworkParams: AdNetworkParams) : AdapterBaseClass(
    adNetworkParams, adConfigWrapper = createAdConfig(adNetworkParams), false
) {
    companion object {

        /**
         * Null when the config is missing or not a MyTargetAdNetworkConfig, since the cast is a
         * safe cast.
         */
        private var currentConfig: MyTargetAdNetworkConfig? = null

        /**
         * The companion initializes before createAdConfig runs in the superclass arguments, so the
         * first instance's player muter already sees a loaded config.
         */
        init {
            loadConfig()
        }

        /**
         * Replacing this field does not reach players already built, because each keeps the config
         * object it received at creation.
         */
        fun loadConfig() {
            currentConfig = AdConfigManager.getInstance()
                .getConfig(AdSdk.MYTARGET, AdFormat.INTERSTITIAL) as? MyTargetAdNetworkConfig
        }

        private fun createAdConfig(adNetworkParams: AdNetworkParams): AdConfigWrapper {
            return AdConfigWrapper(
                AdNetworkDetails(
                    eventHandler = adNetworkParams.eventHandler,
                    coroutineScope = adNetworkParams.coroutineScope,
                    adSdk = AdSdk.MYTARGET,
                    adFormat = AdFormat.INTERSTITIAL,
                    activityClassName = "com.my.target.common.MyTargetActivity",
                    mediationUsed = false,
                    playerMuter = createPlayerMuter(adNetworkParams)
                )
            )
        }

        private fun createPlayerMuter(adNetworkParams: AdNetworkParams): MyTargetRewardedPlayer {
            val playerParams = PlayerParams2(
                com.appharbr.sdk.engine.AdSdk.MYTARGET,
                AdFormat.INTERSTITIAL,
                AdDataType.MRAID,
                adNetworkParams.coroutineScope,
                AdObjectType.UNCACHEABLE,
                Dispatchers.Default,
                Dispatchers.Main,
                MyTargetInterstitialAdapter3::class.java.name,
                PlayerConfigOwner.AD
            )

            return MyTargetRewardedPlayer(
                currentConfig,
                playerParams
            )
        }
    }


    init {

        initialize(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, null)

    }

    override fun reset() {
        super.reset()
        // The base reset runs first, then the shared config is refreshed for later players and
        // pollers.
        loadConfig()
    }

    /**
     * Does nothing when there is no config or no dynamicPollerConfig. Each poll rebuilds a WebView
     * from the same ad object using md, and any result is handed to webViewHandler.
     */
    fun startPollingWebView(adObject: Any?) {
        currentConfig?.dynamicPollerConfig?.apply {
            // The delay, timeout and multiplier fields resolve against dynamicPollerConfig through
            // the apply receiver.
            DynamicPoller.create(
                PollerParams(initialDelayMS, timeoutMS, delayMultiplayer, getAdNetworkParams().mediatorExtraData.adUnitId, "eg", "eg"),
                pollFunction = {
                    AdObjectFactory.create<WebView>(
                        AdObjectType.MYTARGET_INTERSTITIAL_MRAID_WV,
                        WebView::class.java, adObject, currentConfig?.genericConfig?.md
                    )
                },
                resultCallback = { webViewHandler.onWebViewFound(it) }
            )
        }
    }

    override fun onAdDisplayed(adObject: Any?) {
        super.onAdDisplayed(adObject)
        // Prefers the displayed object when it is itself an Activity. Otherwise it falls back to
        // the current activity, which may be null.
        val activity = if (adObject is Activity) {
            adObject
        } else {
            ActivityProvider.getCurrentActivity()
        }
        // biddingHolder is null when createAdInstance skipped creation, so the attach is skipped
        // too.
        biddingHolder?.attachActivity(activity)
        getEventDispatcher().dispatch(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)
        if (activity != null) {
            val format =
                (biddingHolder?.getMetaDataExtractor() as? AdFormatConfigHolder)?.getAdType()
            // Player data is announced only for VIDEO formats with a known activity.
            if (format == AdInfo2.VIDEO) {
                getEventDispatcher().dispatch(AdEventType.ON_AD_PLAYER_DATA_READY, activity)
            }
        }
        adObject?.let {
            startPollingWebView(it)
        }
    }

    override fun onAdLoaded(adObject: Any?) {
        super.onAdLoaded(adObject)
        // The ad view is reported, not the loaded object.
        getAdNetworkParams().verificationReporter.reportNotVerified(
            adObject = getAdNetworkParams().mediatorExtraData.adView,
            adFormat = AdFormat.INTERSTITIAL,
            adSdk = AdSdk.MYTARGET,
            adUnitId = getAdNetworkParams().mediatorExtraData.adUnitId,
            reason = DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY,
            getAdNetworkParams().mediatorExtraData.adNetworkUnitId,
            getAdNetworkParams().mediatorExtraData.cid
        )
    }

    override fun createAdInstance(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        // If either argument is null, biddingHolder keeps its previous value.
        if (adObject == null || mediatorExtraData == null) return

        // A hard cast: a metaDataExtractor that is not an AdFormatConfigHolder throws
        // ClassCastException here.
        biddingHolder = MediatedAdObject(
            adObject,
            AdFormat.INTERSTITIAL,
            mediatorExtraData,
            getAdNetworkParams().metaDataExtractor as AdFormatConfigHolder
        )
    }
}
