package p.haeg.adapters

import com.google.gson.Gson
import org.json.JSONObject

/**
 * The base of a network's config: [json] is the part of the network's section it reads (the [key]
 * section of [config]; an empty object when either is missing), [parseConfig] reads its details
 * with [gson], and [adObjectType] names what the config finds.
 */
abstract class AdConfig(val adObjectType: AdObjectType?, config: JSONObject?, key: String?) {
    @JvmField
    protected var json: JSONObject = key?.let { config?.optJSONObject(it) } ?: JSONObject()

    @JvmField
    protected val gson = Gson()

    open fun parseConfig() {}
}
