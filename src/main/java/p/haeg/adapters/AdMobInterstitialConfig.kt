/*
 * Reads the ad_object details once, at construction, so getDetails always returns that same
 * instance, or a default one when the section lacks that part.
 */
package p.haeg.adapters

import org.json.JSONObject

/** Where an AdMob InterstitialAd lies inside the ad of MAX: "interstitial"."ad_object". */
class AdMobInterstitialConfig(section: JSONObject?) : PrebidNetworkConfig(section, "interstitial") {
    private val adObject = AdConfigManager.details(section, "interstitial", "ad_object")

    fun getDetails() = adObject
}
