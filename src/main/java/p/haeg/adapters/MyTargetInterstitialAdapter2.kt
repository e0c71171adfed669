package p.haeg.adapters

import android.app.Activity
import com.appharbr.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

/**
 * Interstitial adapter for MyTarget ads. Its config is held in the companion object, so all
 * instances share one value.
 */
class MyTargetInterstitialAdapter2(adNetworkParams: AdNetworkParams) :
    AdNetworkAdapter(adNetworkParams, createAdNetworkConfig(adNetworkParams)) {
    init {
        registerAd(adNetworkParams.adObject(), adNetworkParams.adUnitListener(), null)
    }

    companion object {
        private var adConfig: MyTargetAdNetworkConfig? = null

        /**
         * Runs when the companion is first used, which is before getConfig() is first read while
         * building the superclass arguments.
         */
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
            val config = AdConfigManager.instance().adNetworkConfig(AdSdk.MYTARGET, AdFormat.INTERSTITIAL)
            // A safe cast: a config of any other type is stored as null rather than throwing.
            setConfig(config as? MyTargetAdNetworkConfig)
        }

        /**
         * Called while the superclass constructor arguments are built, before this instance
         * exists, so it can use only companion state.
         */
        fun createAdNetworkConfig(adNetworkParams: AdNetworkParams): AdConfigWrapper {
            return AdConfigWrapper(
                AdNetworkDetails(
                    adNetworkParams.eventsListener(),
                    adNetworkParams.mediationSdk(),
                    AdSdk.MYTARGET,
                    AdFormat.INTERSTITIAL,
                    "com.my.target.common.MyTargetActivity",
                    false,
                    createRequestConfig(adNetworkParams)
                )
            )
        }

        private fun createRequestConfig(adNetworkParams: AdNetworkParams): AdHandler2 {
            return AdHandler2(
                getConfig(),
                PlayerParams2(
                    AdSdk.MYTARGET,
                    AdFormat.INTERSTITIAL,
                    AdDataType.JSON,
                    adNetworkParams.mediationSdk(),
                    AdObjectType.UNCACHEABLE,
                    Dispatchers.Default,
                    Dispatchers.Main,
                    null,
                    PlayerConfigOwner.AD
                )
            )
        }
    }

    override fun reloadConfig() {
        super.reloadConfig()
        // Replaces the shared companion config, so every instance sees the reloaded value.
        loadConfig()
    }

    override fun getAdViewData(adObject: Any?): Any? {
        return null
    }

    override fun getAdJson(data: Any): JSONObject? {
        return adObjectHandler?.metaDataExtractor()?.data as? JSONObject
    }

    override fun createAdInstance(adOrResponse: Any?, mediatorExtraData: MediatorExtraData?) {
        // Both values are required. If either is null, the handler keeps its previous value.
        if (adOrResponse == null) return
        if (mediatorExtraData == null) return
        adObjectHandler = MediatedAdObject(
            adOrResponse,
            AdFormat.INTERSTITIAL,
            mediatorExtraData,
            adNetworkHandler().metaDataExtractor() as MyTargetMetaDataExtractor
        )
    }

    override fun onAdDisplayed(ad: Any?) {
        updateDisplayInfo(adNetworkData().adInfo().displayInfo())
        eventDispatcher().dispatch(AdEventType.ON_AD_DISPLAYED, ad)
        // Falls back to the current activity when the ad is not itself an Activity. The result may
        // still be null.
        val activity = if (ad is Activity) ad else ActivityProvider.currentActivity()
        adObjectHandler.attachActivity(activity)
        eventDispatcher().dispatch(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)
        // Player data is dispatched only for video content shown in a known activity.
        if (activity != null) {
            (adObjectHandler.metaDataExtractor() as? MyTargetMetaDataExtractor)?.adContentType()?.let { type ->
                if (type == AdContentType.VIDEO) {
                    eventDispatcher().dispatch(AdEventType.ON_AD_PLAYER_DATA_READY, activity)
                }
            }
        }
    }

    override fun extractData(data: Any?, dataKey: String?): Any? {
        return data
    }
}
