/*
 * Connects a GAM rewarded interstitial ad to the shared adapter base, passing it network details
 * that include an audio-track player muter. During construction the typed config is loaded and
 * then initialize is called. The base class then calls back into createAdInstance, onAdLoaded and
 * trackPlayer. The nullable config field is the state these hooks share: each one reads it and
 * does less when it is null. reset reloads the config and frees the JSON loader's resources.
 */
package p.haeg.adapters

import android.webkit.WebView
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

class GamRewardedInterstitialAdapter(adNetworkParams: AdNetworkParams) :
    AdapterBaseClass(
        adNetworkParams,
        AdConfigWrapper(
            AdNetworkDetails(
                eventHandler = adNetworkParams.eventHandler,
                coroutineScope = adNetworkParams.coroutineScope,
                adSdk = AdSdk.GAM,
                adFormat = AdFormat.REWARDED_INTERSTITIAL,
                activityClassName = "com.google.android.gms.ads.AdActivity",
                playerMuter = AudioTrackPlayer(
                    PlayerParams2(
                        adNetwork = AdSdk.GAM,
                        adFormat = AdFormat.REWARDED_INTERSTITIAL,
                        coroutineScope = adNetworkParams.coroutineScope,
                        adObjectType = AdObjectType.GAM_REWARDED_INTERSTITIAL_AUDIO_TRACK,
                        adUnitId = AdObjectType.GAM_REWARDED_INTERSTITIAL_AUDIO_TRACK.toString()
                    )
                )
            )
        ),
        false
    ) {

    private var config: GamRewardedInterstitialConfig? = null

    init {
        // The config is loaded before initialize, so the overridden hooks see it set from the first
        // call.
        loadConfig()
        initialize(
            adNetworkParams.adObject,
            adNetworkParams.mediatorExtraData,
            AdFormatType.REWARDED_INTERSTITIAL_AD_HTML,
            null
        )
    }

    override fun createAdInstance(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        // Stores the JSON loader in the base class's biddingHolder, which onAdLoaded and
        // trackPlayer read later; the config is passed as it stands and may be null.
        biddingHolder = JsonAdLoader(adObject, mediatorExtraData, config, AdFormat.REWARDED_INTERSTITIAL, AdObjectType.GAM_REWARDED_INTERSTITIAL_JSON)
    }

    override fun onAdLoaded(adObject: Any?) {
        super.onAdLoaded(adObject)
        // The WebView is stored only when the search finds one. If no config is loaded, the lookup
        // gets null in place of its config value.
        AdObjectFactory.create(
            AdObjectType.GAM_REWARDED_INTERSTITIAL_WEBVIEW,
            WebView::class.java,
            adObject,
            config?.webViewDetails()?.getActualMd(biddingHolder?.getMediatorSdk(), AdFormat.REWARDED)
        ) { webView: WebView? ->
            webViewHandler.onWebViewFound(webView)
        }
    }

    override fun trackPlayer() {
        super.trackPlayer()
        // Player tracking runs only when the Google ads AdActivity class exists at runtime, so
        // builds without that library skip it.
        if (ClassAvailability.isClassAvailable("com.google.android.gms.ads.AdActivity")) {
            config?.let { config ->
                config.activityDynamicPoller?.let { activityDynamicPoller ->
                    val exoplayerDynamicPoller = this.config?.exoplayerDynamicPoller
                    val adapterDynamicPoller = this.config?.playerDetails()
                    VideoPlayerLauncher(
                        activityDynamicPoller,
                        exoplayerDynamicPoller,
                        adapterDynamicPoller,
                        getAdNetworkParams().coroutineScope,
                        getEventDispatcher(),
                        biddingHolder
                    ).start(
                        ActivityProvider.getCurrentActivity(),
                        pollerAdObjectKey = "aa_activity",
                        dynamicPollerKey = "aa_exoplayer",
                    )
                }
            }
        }
    }

    override fun reset() {
        // Reloading before the release means any later hook sees the config manager's current
        // value. biddingHolder keeps its reference after its resources are released.
        loadConfig()
        biddingHolder?.releaseResources()
    }

    private fun loadConfig() {
        // A safe cast, so a missing config or one of another type leaves config null instead of
        // throwing.
        config = AdConfigManager.getInstance()
            .getConfig(AdSdk.GAM, AdFormat.REWARDED_INTERSTITIAL) as? GamRewardedInterstitialConfig
    }
}
