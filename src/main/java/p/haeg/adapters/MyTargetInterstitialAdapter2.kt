/*
 * Wraps MyTarget interstitial ads for the AppHarbr engine. A companion-held config is loaded when
 * the class is first used and reloaded on each reset. The constructor builds its network details,
 * which carry the MyTarget activity class name and a request config, from that shared config
 * before calling initialize. createAdInstance stores the ad in a MediatedAdObject. On display,
 * onAdDisplayed sends display and activity events, and sends a player-data event for video ads.
 */
package p.haeg.adapters

import android.app.Activity
import com.appharbr.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

class MyTargetInterstitialAdapter2(adNetworkParams: AdNetworkParams) :
    AdapterBaseClass(adNetworkParams, createAdNetworkConfig(adNetworkParams)) {
    init {
        initialize(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null)
    }

    companion object {
        /**
         * All instances share this value, so a reset on one instance changes the config that later
         * instances pick up in createRequestConfig.
         */
        private var adConfig: MyTargetAdNetworkConfig? = null

        init {
            loadConfig()
        }

        fun getConfig(): MyTargetAdNetworkConfig? {
            return adConfig
        }

        fun setConfig(config: MyTargetAdNetworkConfig?) {
            adConfig = config
        }

        fun loadConfig() {
            val config = AdConfigManager.getInstance().getConfig(AdSdk.MYTARGET, AdFormat.INTERSTITIAL)
            // The safe cast leaves adConfig null when the manager returns null or a config of
            // another type.
            setConfig(config as? MyTargetAdNetworkConfig)
        }

        /**
         * This runs inside the superclass constructor call before the instance exists, so it can
         * only use companion state.
         */
        fun createAdNetworkConfig(adNetworkParams: AdNetworkParams): AdConfigWrapper {
            return AdConfigWrapper(
                AdNetworkDetails(
                    adNetworkParams.eventHandler,
                    adNetworkParams.coroutineScope,
                    AdSdk.MYTARGET,
                    AdFormat.INTERSTITIAL,
                    "com.my.target.common.MyTargetActivity",
                    false,
                    createRequestConfig(adNetworkParams)
                )
            )
        }

        private fun createRequestConfig(adNetworkParams: AdNetworkParams): MyTargetRewardedPlayer {
            return MyTargetRewardedPlayer(
                getConfig(),
                PlayerParams2(
                    AdSdk.MYTARGET,
                    AdFormat.INTERSTITIAL,
                    AdDataType.JSON,
                    adNetworkParams.coroutineScope,
                    AdObjectType.UNCACHEABLE,
                    Dispatchers.Default,
                    Dispatchers.Main,
                    null,
                    PlayerConfigOwner.AD
                )
            )
        }
    }

    override fun reset() {
        super.reset()
        loadConfig()
    }

    override fun getAdData(adObject: Any?): Any? {
        return null
    }

    override fun extractJsonData(data: Any?): JSONObject? {
        // The data argument is ignored. The JSON comes from the bidding holder's extractor and is
        // null when there is no holder or the data is not a JSONObject.
        return biddingHolder?.getMetaDataExtractor()?.getData() as? JSONObject
    }

    override fun createAdInstance(adOrResponse: Any?, mediatorExtraData: MediatorExtraData?) {
        // If either input is missing, biddingHolder keeps its previous value.
        if (adOrResponse == null) return
        if (mediatorExtraData == null) return
        biddingHolder = MediatedAdObject(
            adOrResponse,
            AdFormat.INTERSTITIAL,
            mediatorExtraData,
            getAdNetworkParams().metaDataExtractor as AdFormatConfigHolder
        )
    }

    override fun onAdDisplayed(ad: Any?) {
        getEventDispatcher().dispatch(AdEventType.ON_AD_DISPLAYED, ad)
        // If the displayed object is not an Activity, the current activity is used instead, and
        // that may be null.
        val activity = if (ad is Activity) ad else ActivityProvider.getCurrentActivity()
        biddingHolder?.attachActivity(activity)
        getEventDispatcher().dispatch(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)
        // The player-data event fires only when an activity was found and the holder's extractor
        // reports a video ad type.
        if (activity != null) {
            (biddingHolder?.getMetaDataExtractor() as? AdFormatConfigHolder)?.getAdType()?.let { type ->
                if (type == AdInfo2.VIDEO) {
                    getEventDispatcher().dispatch(AdEventType.ON_AD_PLAYER_DATA_READY, activity)
                }
            }
        }
    }

    override fun wrapAdObject(data: Any?, dataKey: String?): Any? {
        // The data passes through unchanged, and dataKey is unused.
        return data
    }
}
