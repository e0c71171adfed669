/*
 * Reads, at construction, where a GAM interstitial lies inside a mediator's ad;
 * PrebidNetworkConfig gets the "interstitial" key.
 */
package p.haeg.adapters

import org.json.JSONObject

/** Where a GAM interstitial lies inside the ad of a mediator: "interstitial"."ad_object". */
internal class GamInterstitialConfig(section: JSONObject?) : PrebidNetworkConfig(section, "interstitial") {
    private val adObject = AdConfigManager.details(section, "interstitial", "ad_object")

    fun getAdObjectConfig() = adObject
}
