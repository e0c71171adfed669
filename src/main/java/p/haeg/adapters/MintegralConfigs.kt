/*
 * Reads the Mintegral sections into the details their handlers need. Each value is looked up once,
 * when the config is built, through AdConfigManager.details with the format name and key.
 * force_close is parsed as RefStringConfigAdNetworksDetails; the others use the call's shorter
 * form.
 */
package p.haeg.adapters

import com.appharbr.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

/**
 * A Mintegral interstitial's "interstitial" section: where its handler lies inside the ad of MAX
 * ("ad_object"), its JSON web view inside the loaded ad ("web_view": jsonMD), and for a force close
 * the SDK's listener inside the player activity with the extras key of the ad's id ("force_close").
 */
class MintegralInterstitialConfig(section: JSONObject?) {
    /**
     * Read only at construction, so a later change to section is not seen by this object.
     */
    private val adObject = AdConfigManager.details(section, "interstitial", "ad_object")
    private val webView = AdConfigManager.details(section, "interstitial", "web_view")
    private val forceClose = AdConfigManager.details(section, "interstitial", "force_close", RefStringConfigAdNetworksDetails::class.java)

    fun adObjectDetails() = adObject

    fun getWebConfig() = webView

    fun getDetails() = forceClose
}

/**
 * A Mintegral rewarded ad's "rewarded" section: where its handler lies inside the ad of MAX
 * ("ad_object") and its JSON web view inside the player activity ("web_view": jsonMD).
 */
class MintegralRewardedConfig(section: JSONObject?) {
    val adNetworksDetails = AdConfigManager.details(section, "rewarded", "ad_object")
    private val webView = AdConfigManager.details(section, "rewarded", "web_view")

    fun getWebViewConfig() = webView
}
