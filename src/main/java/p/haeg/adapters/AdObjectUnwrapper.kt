/*
 * Reaches a network's ad by reading the "unwrap" configuration and leaving the field search to
 * AdDataFetcher.
 */
package p.haeg.adapters

import com.appharbr.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import com.appharbr.sdk.engine.adformat.AdFormat

/**
 * Takes a network's ad out of the mediator's ad that wraps it: the value of the field that the
 * "unwrap" section names for the format (its key, within its md).
 */
class AdObjectUnwrapper {
    companion object {
        fun unwrap(adFormat: AdFormat, adObject: Any?): Any? {
            // The key is the format's name in lower case, so INTERSTITIAL reads "interstitial"; a
            // missing section or entry hands null to parse.
            val section = AdConfigManager.getInstance().getSection("unwrap")?.optJSONObject(adFormat.name.lowercase())
            val details = AdConfigManager.parse(section, RefStringConfigAdNetworksDetails::class.java)
            // The result is null when the fetch finds nothing.
            return AdDataFetcher.fetch(AdObjectType.UNCACHEABLE, adObject, details.key, details.md)?.value
        }
    }
}
