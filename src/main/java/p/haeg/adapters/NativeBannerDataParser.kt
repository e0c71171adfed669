/*
 * Turns a Facebook NativeBannerAd into JSON holding its headline, body, advertiser and call to
 * action; any other object gives null.
 */
package p.haeg.adapters

import com.facebook.ads.NativeBannerAd
import org.json.JSONObject

/** A Facebook native banner's assets as JSON. */
class NativeBannerDataParser : JsonExtractor {
    override fun parseHolder(adObject: Any?): JSONObject? = (adObject as? NativeBannerAd)?.let {
        JSONObject().put("headline", it.adHeadline).put("body", it.adBodyText)
            .put("advertiser", it.advertiserName).put("callToActionText", it.adCallToAction)
    }
}
