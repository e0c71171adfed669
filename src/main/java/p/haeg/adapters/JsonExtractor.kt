package p.haeg.adapters

import org.json.JSONException
import org.json.JSONObject

/** Turns a network's ad into the JSON that the block rules are checked against. */
interface JsonExtractor {

    /** The JSON that the ad's [extractor] holds (the network's response), or null when it holds none. */
    fun parseAd(adObject: Any?, extractor: MetaDataExtractor<*>?): JSONObject? = extractor?.getData() as? JSONObject

    /** The JSON of the ad's own fields; null for an object of another kind. */
    @Throws(JSONException::class)
    fun parseHolder(adObject: Any?): JSONObject?
}
