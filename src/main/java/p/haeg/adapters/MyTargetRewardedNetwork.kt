package p.haeg.adapters

import android.app.Activity
import com.appharbr.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

internal class MyTargetRewardedNetwork(adNetworkParams: AdNetworkParams) : AdNetworkAdapter(
    adNetworkParams,
    createAdParams(adNetworkParams)
) {

    companion object RewardedConfigFactory {
        @JvmStatic
        var rewardedConfig: RewardedConfig? = null

        /**
         * Runs on first companion access, which happens while the superclass arguments are built,
         * so rewardedConfig is set before createPlayerConfig reads it.
         */
        init {
            loadRewardedConfig()
        }

        fun loadRewardedConfig() {
            val config = AdConfigManager.instance().configFor(AdSdk.MYTARGET, AdFormat.REWARDED)
            // as? leaves rewardedConfig null for a config of another type instead of throwing.
            rewardedConfig = config as? RewardedConfig
        }

        private fun createPlayerConfig(adNetworkParams: AdNetworkParams) = MyTargetRewardedPlayer(
            rewardedConfig, PlayerParams(
                AdSdk.MYTARGET,
                AdFormat.REWARDED,
                AdDataType.JSON,
                adNetworkParams.adNetworkSession(),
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
                        adNetworkContext(),
                        adNetworkSession(),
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
        initialize(adNetworkParams.adObject(), adNetworkParams.mediatorExtraData(), null)
    }

    override fun reloadConfig() {
        super.reloadConfig()
        // Later prepares pick up the reloaded config; a player or extractor already built keeps
        // the one it was given.
        loadRewardedConfig()
    }

    override fun extractJsonData(data: Any): JSONObject? {
        (adHolder?.metaDataExtractor()?.getData() as? JSONObject)?.let { return it }
        return null
    }

    override fun prepareRewardedAd(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // Without both an ad view and mediator data no holder is built and adHolder keeps its
        // previous value.
        adView ?: return
        mediatorExtraData ?: return
        // Attached first because the holder reads the extractor back from adNetworkParams() and
        // casts it to MyTargetMetaDataExtractor.
        adNetworkParams().attachMetaDataExtractor(MyTargetMetaDataExtractor(AdFormat.REWARDED, rewardedConfig))
        adHolder = MyTargetAdHolder(
            adView,
            AdFormat.REWARDED,
            mediatorExtraData,
            adNetworkParams().metaDataExtractor() as MyTargetMetaDataExtractor
        )
    }

    override fun showRewardedAd(view: Any?) {
        applyMediatorDetails(networkParams().mediatorExtraData().mediatorDetails())
        eventDispatcher().dispatch(AdEventType.ON_AD_DISPLAYED, view)
        // Falls back to the current activity when the view passed in is not itself an Activity.
        val hostActivity: Activity? = if (view is Activity) view else ActivityProvider.currentActivity()
        adHolder.attachActivity(hostActivity)
        eventDispatcher().dispatch(AdEventType.ON_AD_ACTIVITY_DISPLAYED, hostActivity)
        // Both displayed events go out even without an activity; only the player-data event needs
        // one.
        if (hostActivity == null) return
        // Player data is only reported for video creatives
        if ((adHolder.metaDataExtractor() as? MyTargetMetaDataExtractor)?.adInfo() == AdInfo.VIDEO) {
            eventDispatcher().dispatch(
                AdEventType.ON_AD_PLAYER_DATA_READY,
                hostActivity
            )
        }
    }

    override fun mapAdContent(view: Any?, adContent: String?): Any? = view

    override fun getAdViewOrNull(view: Any?): Any? = null

}
