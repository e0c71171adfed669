/*
 * Reads Bigo config sections into the places of each format's objects: a banner's mediator
 * adapter, BannerAd, web view and data field, and the interstitial's and rewarded ad's ad objects.
 * Each place is read once, when its config is built, and handed back unchanged.
 */
package p.haeg.adapters

import com.appharbr.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Where a Bigo banner's parts lie: the mediator's CustomEventAdapter inside the ad
 * ("mediator_object"), the BannerAd inside that or the ad of MAX ("ad_object"), the web view
 * inside the loaded banner ("web_view") and the field of its data ("ad_data").
 */
class BigoBannerConfig(section: JSONObject?) {
    private val mediatorObject = AdConfigManager.details(section, "banner", "mediator_object")
    private val bannerObject = AdConfigManager.details(section, "banner", "ad_object")
    private val webView = AdConfigManager.details(section, "banner", "web_view")
    /**
     * Parsed as a string reference, unlike the banner's other details.
     */
    private val adData = AdConfigManager.details(section, "banner", "ad_data", RefStringConfigAdNetworksDetails::class.java)

    fun getMediatorObjectData() = mediatorObject

    fun getBannerObjectData() = bannerObject

    fun getBannerDetails() = webView

    fun getBannerData() = adData
}

/** Where a Bigo InterstitialAd lies inside the mediator's ad: "interstitial"."ad_object". */
class BigoInterstitialConfig(section: JSONObject?) {
    private val adObject = AdConfigManager.details(section, "interstitial", "ad_object")

    fun getInterstitialAdDetails() = adObject
}

/** Where a Bigo RewardVideoAd lies inside the mediator's ad: "rewarded"."ad_object". */
class BigoRewardedConfig(section: JSONObject?) {
    /**
     * Public, so callers read it directly instead of through a getter.
     */
    val genericConfig = AdConfigManager.details(section, "rewarded", "ad_object")
}
