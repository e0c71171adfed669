package p.haeg.adapters

import android.app.Activity
import android.webkit.WebView
import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason
import com.appharbr.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers

internal class MyTargetInterstitialAdapter3(adNetworkParams: AdNetworkParams) : FullscreenAdapterBaseClass(
    adNetworkParams, adConfig = createAdConfig(adNetworkParams), false
) {
    companion object {

        /**
         * This is shared by every instance, so a reloadConfig on any adapter replaces it for all
         * of them.
         */
        private var currentConfig: MyTargetAdNetworkConfig? = null

        /**
         * This runs on first use of the class, before any constructor, so createAdConfig already
         * sees a loaded config.
         */
        init {
            loadConfig()
        }

        fun loadConfig() {
            currentConfig = AdConfigManager.getInstance()
                .getConfig(AdSdk.MYTARGET, AdFormat.INTERSTITIAL) as? MyTargetAdNetworkConfig
        }

        private fun createAdConfig(adNetworkParams: AdNetworkParams): AdConfigWrapper {
            return AdConfigWrapper(
                AdNetworkDetails(
                    adNetworkClassName = adNetworkParams.adNetworkClassName,
                    adNetworkVersion = adNetworkParams.adNetworkVersion,
                    adSdk = AdSdk.MYTARGET,
                    adFormat = AdFormat.INTERSTITIAL,
                    activityClassName = "com.my.target.common.MyTargetActivity",
                    mediationUsed = false,
                    adNetworkHandler = createAdHandler(adNetworkParams)
                )
            )
        }

        private fun createAdHandler(adNetworkParams: AdNetworkParams): AdHandler2 {
            val playerParams = PlayerParams2(
                com.appharbr.sdk.engine.AdSdk.MYTARGET,
                AdFormat.INTERSTITIAL,
                AdDataType.MRAID,
                adNetworkParams.adNetworkVersion,
                AdObjectType.UNCACHEABLE,
                Dispatchers.Default,
                Dispatchers.Main,
                MyTargetInterstitialAdapter3::class.java.name,
                PlayerConfigOwner.AD
            )

            // The handler keeps the config reference it gets here. A later loadConfig reassigns
            // the field but does not touch this handler.
            return AdHandler2(
                currentConfig,
                playerParams
            )
        }
    }


    init {

        initAdapter(adNetworkParams.adObject, adNetworkParams.mediationParams, null, null)

    }

    override fun reloadConfig() {
        super.reloadConfig()
        // The base reload runs first, and then the shared config is refreshed.
        loadConfig()
    }

    fun startPollingWebView(adObject: Any?) {
        // With no poller config, or no config at all, no polling starts.
        currentConfig?.dynamicPollerConfig?.apply {
            DynamicPoller.startPolling(
                PollerParams(initialDelayMS, timeoutMS, delayMultiplayer, adHolder.adNetworkVersion, "eg", "eg"),
                createWebViewParams = {
                    AdObjectFactory.create<WebView>(
                        AdObjectType.MYTARGET_INTERSTITIAL_MRAID_WV,
                        WebView::class.java, adObject, currentConfig?.genericConfig?.md
                    )
                },
                onScanSuccess = { webViewHandler.onWebViewReady(it) }
            )
        }
    }

    override fun onAdDisplayed(adObject: Any?) {
        super.onAdDisplayed(adObject)
        // A displayed Activity is used directly. Otherwise the current activity is used, which may
        // be null and is still attached and dispatched.
        val activity = if (adObject is Activity) {
            adObject
        } else {
            ActivityProvider.getCurrentActivity()
        }
        mediatedAdObject.attachActivity(activity)
        eventSink.dispatch(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)
        if (activity != null) {
            val format =
                (mediatedAdObject.metaDataExtractor as? AdFormatConfigHolder)?.adType
            // Player data is dispatched only for the video format, and only when an activity was
            // found.
            if (format == AdInfo2.VIDEO) {
                eventSink.dispatch(AdEventType.ON_AD_PLAYER_DATA_READY, activity)
            }
        }
        // Polling starts only after display and only for a non-null ad object.
        adObject?.let {
            startPollingWebView(it)
        }
    }

    override fun onAdLoaded(adObject: Any?) {
        super.onAdLoaded(adObject)
        // On load the ad is reported as unverified, because validation is deferred until display.
        adHolder.verificationReporter.report(
            vendorId = adHolder.mediationParams.vendorId,
            adFormat = AdFormat.INTERSTITIAL,
            adSdk = AdSdk.MYTARGET,
            placementId = adHolder.mediationParams.placementId,
            adNotVerifyReason = DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY,
            waterFallId = adHolder.waterfallId,
            creativeId = adHolder.creativeId
        )
    }

    override fun initMyTargetHandler(listener: Any?, mediaData: MediatorExtraData?) {
        // If either argument is missing, any existing mediatedAdObject is left unchanged.
        if (listener == null || mediaData == null) return

        // The hard cast throws if the extractor is not an AdFormatConfigHolder.
        mediatedAdObject = MediatedAdObject(
            nativeAdObject = listener,
            adFormat = AdFormat.INTERSTITIAL,
            extras = mediaData,
            adObjectWrapper = adConfig.metaDataExtractor as AdFormatConfigHolder
        )
    }
}
