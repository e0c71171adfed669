/*
 * Turns a Mintegral CampaignEx into JSON holding its title, description, call to action, and icon
 * and image URLs; any other object gives null.
 */
package p.haeg.adapters

import com.mbridge.msdk.foundation.entity.CampaignEx
import org.json.JSONObject

/** A Mintegral native campaign's assets as JSON. */
class MintegralDataParser : JsonExtractor {
    override fun parseHolder(adObject: Any?): JSONObject? = (adObject as? CampaignEx)?.let {
        JSONObject().put("title", it.appName).put("description", it.appDesc).put("callToActionText", it.adCall)
            .put("icon", it.iconUrl).put("image", it.imageUrl)
    }
}
