/*
 * Reads a BidMachine config section once, when the object is built, into two banner details; the
 * getters then return those same reads unchanged.
 */
package p.haeg.adapters

import com.appharbr.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

/** Where a BidMachine banner's web view lies inside the loaded ad ("web_view"), and its data ("ad_data"). */
class BidMachineConfig(section: JSONObject?) {
    private val webView = AdConfigManager.details(section, "banner", "web_view")
    private val adData = AdConfigManager.details(section, "banner", "ad_data", RefStringConfigAdNetworksDetails::class.java)

    fun getWebViewDetails() = webView

    fun getAdDataDetails() = adData
}
