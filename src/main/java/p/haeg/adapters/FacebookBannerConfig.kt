/*
 * Reads, once at construction, where a Facebook banner's AdView lies inside a mediator's ad.
 */
package p.haeg.adapters

import org.json.JSONObject

/** Where a Facebook banner's AdView lies inside the ad of a mediator: "banner"."ad_object". */
internal class FacebookBannerConfig(section: JSONObject?) {
    private val adObject = AdConfigManager.details(section, "banner", "ad_object")

    fun getAdObjectConfig() = adObject
}
