/*
 * Monitors Pangle rewarded ads whose data arrives as JSON. The companion builds the base config
 * with a player setup that is given Dispatchers.Default and Dispatchers.Main and takes its player
 * config from the ad. createAdInstance wraps the mediator data and the loaded rewarded config in a
 * PangleBannerAdWrapper, whose extractor supplies the JSON read by extractJsonData. Web views
 * reach the shared handler in two ways: from the set found when the ad object is wrapped, and from
 * a search of the displaying activity's view tree.
 */
package p.haeg.adapters

import android.app.Activity
import android.webkit.WebView
import com.appharbr.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

class RewardedAdapter(
    adNetworkParams: AdNetworkParams
) : AdapterBaseClass(adNetworkParams, createAdapterConfig(adNetworkParams)) {

    /**
     * Stays null until loadConfig runs; while it is null, createAdInstance sets biddingHolder to
     * null.
     */
    private var config: PangleRewardedConfig? = null

    init {
        loadConfig()
        initialize(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null)
    }

    override fun createAdInstance(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // With null mediatorExtraData, biddingHolder is left as it was; with a null config, it
        // becomes null.
        mediatorExtraData?.let {
            biddingHolder =
                config?.let { config ->
                    PangleBannerAdWrapper(
                        it, AdFormatType.REWARDED_AD_JSON, AdFormat.REWARDED,
                        AdConfigHolder(
                            config,
                            PangleDataKeys(
                                AdObjectType.PANGLE_JSON_REWARDED_DATA,
                                AdObjectType.PANGLE_JSON_REWARDED_CREATIVE_ID
                            ),
                            AdFormat.REWARDED
                        )
                    )
                }
        }

    }

    override fun reset() {
        super.reset()
        loadConfig()
    }

    /**
     * The view itself serves as the ad data, with no unwrapping.
     */
    override fun getAdData(view: Any?): Any? {
        return view
    }


    /**
     * Ignores data and reads the JSON from the bidding holder's extractor; no holder, or data that
     * is not a JSONObject, gives null.
     */
    override fun extractJsonData(data: Any?): JSONObject? {
        return biddingHolder?.getMetaDataExtractor()?.getData() as? JSONObject
    }

    private fun loadConfig() {
        config =
            AdConfigManager.getInstance().getConfig(AdSdk.PANGLE, AdFormat.REWARDED) as PangleRewardedConfig
    }

    override fun wrapAdObject(view: Any?, adContent: String?): Any? {
        // The found Set goes to forwardSet, and the view is returned unchanged, so wrapping never
        // replaces the ad object.
        AdObjectFactory.create(AdObjectType.PANGLE_JSON_REWARDED_DATA, Set::class.java, view, config?.details?.jsonMD, ::forwardSet)
        return view
    }

    private fun forwardSet(set: Set<*>?) {
        if(set == null) return
        // Only WebView entries are forwarded; other entries and a null set are ignored.
        set.filterIsInstance<WebView>().forEach(webViewHandler::onWebViewFound)
    }

    override fun onAdDisplayed(view: Any?) {
        getEventDispatcher().dispatch(AdEventType.ON_AD_DISPLAYED, view)
        // If the view is not an Activity, the current activity is used instead; the events below
        // are dispatched even when activity ends up null.
        val activity = (view as? Activity) ?: ActivityProvider.getCurrentActivity()
        biddingHolder?.attachActivity(activity)
        getEventDispatcher().dispatch(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)
        getEventDispatcher().dispatch(AdEventType.ON_AD_PLAYER_DATA_READY, activity)
        // A null activity or window makes rootView null, and the search result is passed to the
        // handler without a null check.
        val rootView = activity?.window?.decorView?.rootView
        val webView = WebViewFinder.findWebView(rootView)
        webViewHandler.onWebViewFound(webView)
    }

    companion object Factory {
        /**
         * The class-name string is the fifth positional argument of AdNetworkDetails; the other
         * arguments before playerMuter are named.
         */
        private fun createAdapterConfig(networkParams: AdNetworkParams): AdConfigWrapper {
            return AdConfigWrapper(
                AdNetworkDetails(
                    networkParams.eventHandler,
                    networkParams.coroutineScope,
                    adSdk = AdSdk.PANGLE,
                    adFormat = AdFormat.REWARDED,
                    "com.bytedance2.sdk.openadsdk.activity.TTRewardExpressVideoActivity",
                    playerMuter = createPlayerConfig(networkParams)
                )
            )
        }

        private fun createPlayerConfig(networkParams: AdNetworkParams): PlayerSetupDefault {
            return PlayerSetupDefault(
                PlayerParams2(
                    AdSdk.PANGLE,
                    AdFormat.REWARDED,
                    AdDataType.JSON,
                    networkParams.coroutineScope,
                    AdObjectType.PANGLE_JSON_REWARDED_MEDIA_PLAYER,
                    Dispatchers.Default,
                    Dispatchers.Main,
                    null,
                    playerConfigOwner = PlayerConfigOwner.AD
                )
            )
        }
    }
}
