/*
 * Turns the AppLovin configuration section into typed settings for the banner and rewarded
 * handlers. Most parts are parsed once, in the constructor. The web view's depth and the player
 * settings are parsed anew on each call, from the kept "rewarded" object.
 */
package p.haeg.adapters

import com.appharbr.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import com.appharbr.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import org.json.JSONObject

/** Where an AppLovin banner's AdView lies inside the ad of MAX: "banner"."ad_object". */
class ApplovinBannerConfig(section: JSONObject?) {
    private val adObject = AdConfigManager.details(section, "banner", "ad_object")

    fun getAdObjectConfig() = adObject
}

/**
 * An AppLovin rewarded ad's "rewarded" section: the web view's depth by mediator ("web_view"),
 * the poll for its fullscreen activity ("activity"), its players' view packages by content type
 * ("player"), its metadata field ("metadata") and its player tracking ("tracking").
 */
class AppLovinRewardedConfig(section: JSONObject?) {
    /**
     * This is null when the section or its "rewarded" object is absent, and the getters then pass
     * null on to the parsers.
     */
    private val rewarded = section?.optJSONObject("rewarded")
    private val tracking = AdConfigManager.details(section, "rewarded", "tracking")
    private val activity = AdConfigManager.details(section, "rewarded", "activity", PollerConfig::class.java)
    private val metaData = AdConfigManager.details(section, "rewarded", "metadata", RefStringConfigAdNetworksDetails::class.java)

    fun getTrackingConfig() = tracking

    /**
     * A new ActualMdConfig is built on each call.
     */
    fun getMdConfig() = ActualMdConfig(rewarded?.optJSONObject("web_view"))

    fun getActivityConfig() = activity

    fun getMetaDataDetails() = metaData

    /**
     * The player is keyed by the content type's constant name, with its case unchanged.
     */
    fun getPlayerConfig(adDataType: AdDataType): RefPlayerConfigBase =
        AdConfigManager.parse(rewarded?.optJSONObject("player")?.optJSONObject(adDataType.name), RefPlayerConfigBase::class.java)
}
