/*
 * Reads Chartboost config sections for each format: where the banner lies under AdMob or GAM, and,
 * for interstitial and rewarded ads, the depth of their impression activity and of their web view
 * per mediator. Fixed details are read when the config is built.
 */
package p.haeg.adapters

import org.json.JSONObject

/**
 * Where a Chartboost banner lies: its Banner inside the ad of AdMob ("ad_object"), its view inside
 * the ad of GAM ("gam_view").
 */
class ChartboostBannerConfig(section: JSONObject?) {
    private val banner = AdConfigManager.details(section, "banner", "ad_object")
    private val gam = AdConfigManager.details(section, "banner", "gam_view")

    fun getBannerDetails() = banner

    fun getGamDetails() = gam
}

/**
 * A Chartboost interstitial's "interstitial" section: the depth of its impression activity inside
 * the shown ad ("activity") and of its web view, by mediator ("web_view").
 */
class ChartboostSdkWrapper(section: JSONObject?) {
    /**
     * Kept whole because its "web_view" entry is chosen per mediator; getMediatorConfig wraps it
     * in a new ActualMdConfig on each call.
     */
    private val interstitial = section?.optJSONObject("interstitial")
    private val activity = AdConfigManager.details(section, "interstitial", "activity")

    fun getTrackingValue() = activity.md

    fun getMediatorConfig() = ActualMdConfig(interstitial?.optJSONObject("web_view"))
}

/**
 * A Chartboost rewarded ad's "rewarded" section: the depth of its impression activity
 * ("activity") and of its web view, by mediator ("web_view").
 */
class RewardedAdConfig(section: JSONObject?) {
    private val rewarded = section?.optJSONObject("rewarded")
    private val activity = AdConfigManager.details(section, "rewarded", "activity")

    fun getActivityMd() = activity.md

    fun getWebViewDetails() = ActualMdConfig(rewarded?.optJSONObject("web_view"))
}
