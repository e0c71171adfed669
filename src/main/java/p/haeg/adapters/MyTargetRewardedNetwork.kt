/*
 * Connects a myTarget rewarded ad to AdapterBaseClass. The companion builds the AdConfigWrapper
 * passed to the superclass constructor, including a MyTargetRewardedPlayer that takes the shared
 * rewardedConfig. Construction hands the ad object to initialize. createAdInstance then wraps it
 * in a MediatedAdObject whose metadata holder is also stored on the params. On display, events are
 * sent in a fixed order, and player data readiness is signalled only for video ads with a host
 * activity.
 */
package p.haeg.adapters

import android.app.Activity
import com.appharbr.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

internal class MyTargetRewardedNetwork(adNetworkParams: AdNetworkParams) : AdapterBaseClass(
    adNetworkParams,
    createAdParams(adNetworkParams)
) {

    companion object RewardedConfigFactory {
        @JvmStatic
        var rewardedConfig: RewardedConfig? = null

        /**
         * Runs on the companion's first use, which happens when createAdParams is evaluated for
         * the superclass constructor. That way the config is loaded before createPlayerConfig
         * reads it.
         */
        init {
            loadRewardedConfig()
        }

        fun loadRewardedConfig() {
            val config = AdConfigManager.getInstance().getConfig(AdSdk.MYTARGET, AdFormat.REWARDED)
            rewardedConfig = config as? RewardedConfig
        }

        /**
         * The player receives the config value current at this moment, so a later
         * loadRewardedConfig does not change players already built.
         */
        private fun createPlayerConfig(adNetworkParams: AdNetworkParams) = MyTargetRewardedPlayer(
            rewardedConfig, PlayerParams2(
                AdSdk.MYTARGET,
                AdFormat.REWARDED,
                AdDataType.JSON,
                adNetworkParams.coroutineScope,
                AdObjectType.MYTARGET_REWARDED_JSON_MEDIA_PLAYER,
                Dispatchers.Default,
                Dispatchers.Main,
                "ng",
                PlayerConfigOwner.AD
            )
        )

        fun createAdParams(adNetworkParams: AdNetworkParams): AdConfigWrapper {
            with(adNetworkParams) {
                return AdConfigWrapper(
                    AdNetworkDetails(
                        eventHandler,
                        coroutineScope,
                        AdSdk.MYTARGET,
                        AdFormat.REWARDED,
                        "com.my.target.common.MyTargetActivity",
                        false,
                        createPlayerConfig(adNetworkParams)
                    )
                )
            }
        }
    }

    init {
        initialize(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null)
    }

    override fun reset() {
        super.reset()
        // Because rewardedConfig lives in the companion, reloading it here affects later
        // createAdInstance calls on every instance.
        loadRewardedConfig()
    }

    override fun extractJsonData(data: Any?): JSONObject? {
        (biddingHolder?.getMetaDataExtractor()?.getData() as? JSONObject)?.let { return it }
        return null
    }

    override fun createAdInstance(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // If either argument is null, biddingHolder keeps whatever value it had before.
        adView ?: return
        mediatorExtraData ?: return
        // The same AdFormatConfigHolder is kept on the params and passed to the MediatedAdObject.
        // The cast below reads that property back.
        getAdNetworkParams().metaDataExtractor = AdFormatConfigHolder(AdFormat.REWARDED, rewardedConfig)
        biddingHolder = MediatedAdObject(
            adView,
            AdFormat.REWARDED,
            mediatorExtraData,
            getAdNetworkParams().metaDataExtractor as AdFormatConfigHolder
        )
    }

    override fun onAdDisplayed(view: Any?) {
        getEventDispatcher().dispatch(AdEventType.ON_AD_DISPLAYED, view)
        // An Activity passed as the view is used directly; otherwise the current activity is
        // looked up, which may be null.
        val hostActivity: Activity? = if (view is Activity) view else ActivityProvider.getCurrentActivity()
        biddingHolder?.attachActivity(hostActivity)
        getEventDispatcher().dispatch(AdEventType.ON_AD_ACTIVITY_DISPLAYED, hostActivity)
        // ON_AD_ACTIVITY_DISPLAYED has already been sent even with a null activity; only the
        // player data event is skipped.
        if (hostActivity == null) return
        // Player data is only reported for video creatives
        if ((biddingHolder?.getMetaDataExtractor() as? AdFormatConfigHolder)?.getAdType() == AdInfo2.VIDEO) {
            getEventDispatcher().dispatch(
                AdEventType.ON_AD_PLAYER_DATA_READY,
                hostActivity
            )
        }
    }

    override fun wrapAdObject(view: Any?, adContent: String?): Any? = view

    override fun getAdData(view: Any?): Any? = null

}
