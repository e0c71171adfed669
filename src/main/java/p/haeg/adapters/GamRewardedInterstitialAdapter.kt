package p.haeg.adapters

import android.webkit.WebView
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

class GamRewardedInterstitialAdapter(adNetworkParams: AdNetworkParams) :
    AdapterBaseClass(
        adNetworkParams,
        AdConfigWrapper(
            AdNetworkDetails(
                adUnitId = adNetworkParams.adUnitId(),
                network = adNetworkParams.adNetwork(),
                sdk = AdSdk.GAM,
                adFormat = AdFormat.REWARDED_INTERSTITIAL,
                serverDetectionId = "com.google.android.gms.ads.AdActivity",
                audioTrackPlayer = AudioTrackPlayer(
                    PlayerParams2(
                        sdk = AdSdk.GAM,
                        adFormat = AdFormat.REWARDED_INTERSTITIAL,
                        adNetwork = adNetworkParams.adNetwork(),
                        objectType = AdObjectType.GAM_REWARDED_INTERSTITIAL_AUDIO_TRACK,
                        parent = AdObjectType.GAM_REWARDED_INTERSTITIAL_AUDIO_TRACK.toString()
                    )
                )
            )
        ),
        false
    ) {

    /**
     * This declaration must stay above the init block. Property initializers run in source order,
     * so a later null initializer would wipe out the config that loadConfig has just set.
     */
    private var config: GamRewardedInterstitialConfig? = null

    init {
        // The config is loaded before prepareAd, so the overridden hooks see it set from the first
        // call.
        loadConfig()
        prepareAd(
            adNetworkParams.adObject(),
            adNetworkParams.mediatorExtraData(),
            AdFormatType.REWARDED_INTERSTITIAL_AD_HTML,
            null
        )
    }

    override fun loadJsonAd(adObject: Any?, adInfo: MediatorExtraData?) {
        metaDataBridge = JsonAdLoader(adObject, adInfo, config, AdFormat.REWARDED_INTERSTITIAL, AdObjectType.GAM_REWARDED_INTERSTITIAL_JSON)
    }

    override fun onAdLoaded(adObject: Any?) {
        super.onAdLoaded(adObject)
        // The WebView is found asynchronously and stored only when the callback fires. If no
        // config is loaded, the lookup gets null in place of its config value.
        AdObjectFactory.findObjectAsync(
            AdObjectType.GAM_REWARDED_INTERSTITIAL_WEBVIEW,
            WebView::class.java,
            adObject,
            config?.webViewDetails()?.getActualMd(metaDataBridge.mediationSdk(), AdFormat.REWARDED)
        ) { webView: WebView ->
            webViewHolder.setWebView(webView)
        }
    }

    override fun startPlayer(adObj: Any?) {
        super.startPlayer(adObj)
        // The video player is launched only when AdActivity is on the classpath, a config is
        // loaded, and that config has an activity poller. The exoplayer poller and player details
        // may still be null.
        if (ClassAvailability.isClassAvailable("com.google.android.gms.ads.AdActivity")) {
            config?.let { config ->
                config.activityDynamicPoller?.let { activityDynamicPoller ->
                    val exoplayerDynamicPoller = this.config?.exoplayerDynamicPoller
                    val adapterDynamicPoller = this.config?.playerDetails()
                    VideoPlayerLauncher(
                        activityDynamicPoller,
                        exoplayerDynamicPoller,
                        adapterDynamicPoller,
                        coroutineProvider().scope(),
                        eventPublisher(),
                        metaDataBridge
                    ).start(
                        ActivityProvider.currentActivity(),
                        pollerAdObjectKey = "aa_activity",
                        dynamicPollerKey = "aa_exoplayer",
                    )
                }
            }
        }
    }

    /**
     * The config is read again so that later hooks use the current one, and the bridge is reset to
     * drop data from the previous ad.
     */
    override fun reload() {
        loadConfig()
        metaDataBridge.reset()
    }

    private fun loadConfig() {
        config = AdConfigManager.getInstance()
            .getConfig(AdSdk.GAM, AdFormat.REWARDED_INTERSTITIAL) as GamRewardedInterstitialConfig
    }
}
