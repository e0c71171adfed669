package p.haeg.adapters

import com.appharbr.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.appharbr.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.applovin.sdk.AppLovinSdk
import org.json.JSONObject

/** Builds the handler of an AppLovin interstitial. */
class ApplovinInterstitialAdNetworkHandler {
    fun createAdNetworkHandler(adNetworkParams: AdNetworkParams): AdNetworkHandler = PlainAdNetworkHandler(adNetworkParams)
}

/** Reads an AppLovin ad's metadata, a JSON object or its text, from the field the config names. */
class AppLovinMetaDataExtractor(details: RefStringConfigAdNetworksDetails) :
    AdFieldExtractor(AdObjectType.UNCACHEABLE, details) {
    override fun getData(): Any? = super.getData()?.let { it as? JSONObject ?: runCatching { JSONObject(it.toString()) }.getOrNull() }
}

/** The AppLovin rewarded handler's wrapper of the ad. */
class AppLovinRewardedAdData(
    adObject: Any?,
    mediatorExtraData: MediatorExtraData,
    @Suppress("UNUSED_PARAMETER") unused: Any?,
    extractor: AppLovinMetaDataExtractor,
) : MediatedAdWrapper(adObject, AdFormat.REWARDED, mediatorExtraData, extractor) {
    override fun getAdSdk() = AdSdk.APPLOVIN
}

/** The AppLovin SDK's version, when the app has the SDK. */
class AppLovinSdkVersion {
    companion object {
        fun getVersion(): String? = if (ClassAvailability.isClassAvailable("com.applovin.sdk.AppLovinSdk")) {
            ReflectionUtils.getStaticFieldValueAsType(AppLovinSdk::class.java, "VERSION")
        } else null
    }
}

/** Notes the player of an ad of [adSdk] (the mediator) as tracked, with the tracking config's depth. */
class PlayerTracker(private val adSdk: AdSdk) {
    fun track(trackingConfig: RefGenericConfigAdNetworksDetails, mediatorExtraData: MediatorExtraData) {
        Logger.log("player of ${mediatorExtraData.adUnitId} under $adSdk tracked to depth ${trackingConfig.md}")
    }
}
