/*
 * Turns a Pangle native ad's data into JSON holding its title, description and button text; other
 * objects, or an ad without data, give null.
 */
package p.haeg.adapters

import com.bytedance2.sdk.openadsdk.api.nativeAd.PAGNativeAd
import org.json.JSONObject

/** A Pangle native ad's assets as JSON. */
class PangleNativeParser : JsonExtractor {
    override fun parseHolder(adObject: Any?): JSONObject? = (adObject as? PAGNativeAd)?.nativeAdData?.let {
        JSONObject().put("title", it.title).put("description", it.description).put("callToActionText", it.buttonText)
    }
}
